/*
 * Wires the view model's results to the screen before starting the sign-in. Success stores the new
 * session and moves on, while any of three error flows shows the same error dialog.
 */
package com.jalmetra.lifepoints.ui.activity

import android.os.Build
import android.os.Bundle
import com.jalmetra.lifepoints.data.model.base.DeepLink
import com.jalmetra.lifepoints.databinding.ActivityConfirmChangeEmailBinding
import com.jalmetra.lifepoints.ui.viewmodel.ConfirmChangeEmailViewModel
import core.AppConfig
import dialog.DialogHelper

/** Opened by the link in the confirmation mail of an e-mail change: signs in with its token, then shows the success page. */
class ConfirmChangeEmailActivity :
    Hilt_ConfirmChangeEmailActivity<ConfirmChangeEmailViewModel, ActivityConfirmChangeEmailBinding>(
        ConfirmChangeEmailViewModel::class.java,
        ActivityConfirmChangeEmailBinding::inflate,
    ) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast fails if the deepLink extra is missing, so whoever opens this activity must
        // supply it.
        viewModel.setDeepLink(intent.getSerializableExtra("deepLink") as DeepLink)
        viewModel.getLoginResult().observe(this) {
            // Both values are written to the shared app config before the success page is started.
            AppConfig.instance.token = it.token
            AppConfig.instance.lsId = it.lsId
            startActivity(ConfirmActivity.LAUNCHER.createIntent(this, ConfirmActivity.ConfirmType.CHANGE_EMAIL_SUCCESS_PAGE, null))
            finish()
        }
        listOf(viewModel.unknownError, viewModel.noInternet, viewModel.serverDown).forEach { error ->
            error.observe(this) { if (it == true) DialogHelper.showErrorDialog(supportFragmentManager) }
        }
        // Runs last, once every observer is registered, so no result is missed; it passes the
        // device model.
        viewModel.redirect(true, Build.MODEL)
    }
}
