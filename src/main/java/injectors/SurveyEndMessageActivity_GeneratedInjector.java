/*
 * Exposes a single inject method so the component can fill the @Inject fields of
 * SurveyEndMessageActivity before it uses them.
 */
package injectors;

import com.jalmetra.lifepoints.ui.activity.SurveyEndMessageActivity;

/** Members injection of SurveyEndMessageActivity, which its Hilt_SurveyEndMessageActivity base calls on the component. */
public interface SurveyEndMessageActivity_GeneratedInjector {
    void injectSurveyEndMessageActivity(SurveyEndMessageActivity surveyEndMessageActivity);
}
