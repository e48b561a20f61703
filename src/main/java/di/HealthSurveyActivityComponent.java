/*
 * Declares the injection call for HealthSurveyActivity; the implementing component receives the
 * instance and sets its dependencies.
 */
package di;

import com.jalmetra.lifepoints.ui.activity.HealthSurveyActivity;

/** Members injection of HealthSurveyActivity, which its Hilt_HealthSurveyActivity base calls on the component. */
public interface HealthSurveyActivityComponent {
    void injectHealthSurveyActivity(HealthSurveyActivity healthSurveyActivity);
}
