/*
 * Routes a survey-invite deep link. It reports the invite to AppConfig and shows the overlay. It
 * then sends a signed-in user to MainActivity with source "deeplink" and anyone else to
 * SplashScreenActivity, finishing itself either way.
 */
package com.jalmetra.lifepoints.ui.activity

import android.content.Intent
import android.os.Bundle
import com.jalmetra.lifepoints.databinding.ActivityConfirmRegisterBinding
import com.zeugmasolutions.localehelper.LocaleAwareCompatActivity
import utils.LoadingOverlay
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import helper.Analytics
import core.AppConfig

class ConfirmSurveyInviteActivity : LocaleAwareCompatActivity() {

    /**
     * LazyThreadSafetyMode.NONE skips locking, so the binding is only to be touched from the main
     * thread.
     */
    val binding: ActivityConfirmRegisterBinding by lazy(LazyThreadSafetyMode.NONE) {
        ActivityConfirmRegisterBinding.inflate(layoutInflater)
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        AppConfig.instance.onInviteOpened(this@ConfirmSurveyInviteActivity)
        AppConfig.instance.onInviteReceived(this@ConfirmSurveyInviteActivity)
        LoadingOverlay.show(true, binding.loadingView, this@ConfirmSurveyInviteActivity)
        Analytics.log(message = "__Screen Name : __${ConfirmSurveyInviteActivity::class.java.simpleName}")
        CoroutineScope(Dispatchers.Main).launch {
            // A user counts as signed in only when token is non-null and lsId is non-empty; a null
            // or empty lsId leads to the splash screen.
            if (AppConfig.instance.token != null && AppConfig.instance.lsId?.isNotEmpty() == true) {
                startActivity(
                    Intent(this@ConfirmSurveyInviteActivity, MainActivity::class.java).apply {
                        putExtra("source", "deeplink")
                    }
                )
                finish()
            } else {
                SplashScreenActivity.start(this@ConfirmSurveyInviteActivity, true)
                finish()
            }
            // The delay runs after finish() has already been called, and nothing follows it in the
            // coroutine.
            delay(1500)
        }
    }
}
