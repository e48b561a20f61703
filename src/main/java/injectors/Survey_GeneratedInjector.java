/*
 * Declares the one call through which the component fills Survey's injected fields.
 */
package injectors;

import com.jalmetra.lifepoints.ui.activity.Survey;

/** Members injection of Survey, which its Hilt_Survey base calls on the component. */
public interface Survey_GeneratedInjector {
    void injectSurvey(Survey survey);
}
