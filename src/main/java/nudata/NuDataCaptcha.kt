/*
 * Wraps a CaptchaPanel so callers see only its view; both getters return the same view.
 */
package nudata

import android.view.View
import nudatastub.CaptchaPanel

/** The captcha that [NuDataSdk.loadCaptcha] prepared. */
class NuDataCaptcha internal constructor(private val panel: CaptchaPanel) {
    fun getView(): View? = panel.view

    fun getCaptchaView(): View? = getView()
}
