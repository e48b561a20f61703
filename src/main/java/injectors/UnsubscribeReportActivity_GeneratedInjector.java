/*
 * Exposes a single inject method so the component can fill the @Inject fields of
 * UnsubscribeReportActivity before it uses them.
 */
package injectors;

import com.jalmetra.lifepoints.ui.activity.UnsubscribeReportActivity;

/** Members injection of UnsubscribeReportActivity, which its Hilt_UnsubscribeReportActivity base calls on the component. */
public interface UnsubscribeReportActivity_GeneratedInjector {
    void injectUnsubscribeReportActivity(UnsubscribeReportActivity unsubscribeReportActivity);
}
