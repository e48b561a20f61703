/*
 * Confirms a registration opened from a deep link. onCreate first makes sure the app runs in the
 * link's locale, then initScreen records the camera permission and wires up the ViewModel. The
 * "deepLink" intent extra is read twice, by checkLocale and by observeViewModel. In
 * observeViewModel it goes to setDeepLink together with a device label and the camera flag.
 * LiveData observers then react: a login result saves the token and lsId in AppConfig and opens
 * MainActivity, errors and failures show alerts with a Help Center button, and loading emissions
 * toggle the overlay.
 */
package com.jalmetra.lifepoints.ui.activity

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import com.jalmetra.lifepoints.R
import com.jalmetra.lifepoints.data.model.base.DeepLink
import com.jalmetra.lifepoints.databinding.ActivityConfirmRegisterBinding
import com.jalmetra.lifepoints.ui.viewmodel.ConfirmRegisterViewModel
import utils.LoadingOverlay
import helper.Analytics
import dialog.DialogHelper
import core.AppConfig

class ConfirmRegisterActivity : Hilt_ConfirmRegisterActivity<ConfirmRegisterViewModel, ActivityConfirmRegisterBinding>(
    ConfirmRegisterViewModel::class.java,
    ActivityConfirmRegisterBinding::inflate
) {

    /**
     * Only ever set to true, never reset, and it must be filled in before observeViewModel reads
     * it.
     */
    var cameraGranted = false

    fun checkCameraPermission() {
        // checkCallingOrSelfPermission also counts this app's own grant, so a granted CAMERA
        // permission sets the flag, while a denial leaves it as it was.
        if (checkCallingOrSelfPermission(Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED
        ) {
            cameraGranted = true
        }
    }

    fun initScreen() {
        Analytics.log(message = "__Screen Name : __${ConfirmRegisterActivity::class.java.simpleName}")
        // Must run before observeViewModel, which passes cameraGranted to setDeepLink.
        checkCameraPermission()
        observeViewModel()
    }

    // Continues right away when the deep link's locale matches the current one, otherwise switches to it.
    fun checkLocale(onContinue: () -> Unit) {
        // A locale such as "en-GB" splits into language "en" and country "GB". Without a dash,
        // substringAfter returns the whole string, so "en" gives "en" for both parts.
        val deeplink = intent.getSerializableExtra("deepLink") as? DeepLink
        val localeStr = deeplink?.locale
        val language = localeStr?.substringBefore("-")
        val country = localeStr?.substringAfter("-")
        // Both parts must match the current language and country ignoring case. With no deep link,
        // both parts are null.
        if (language.equals(LoadingOverlay.language(), ignoreCase = true) && country.equals(
                LoadingOverlay.countryCode(),
                ignoreCase = true
            )
        ) {
            onContinue()
        } else {
            val loadedLocale = LoadingOverlay.toLocale(localeStr)
            if (loadedLocale != null) {
                // onContinue is not called on this path, so initScreen only runs here when the
                // locale already matches or cannot be turned into a Locale.
                updateLocale(loadedLocale)
            } else {
                onContinue()
            }
        }
    }

    fun observeViewModel() {
        with(viewModel) {
            // The device label is Build.MODEL followed directly by ANDROID_ID, with no separator
            // between them.
            setDeepLink(
                intent.getSerializableExtra("deepLink") as DeepLink,
                cameraGranted,
                Build.MODEL + Settings.Secure.getString(
                    contentResolver,
                    Settings.Secure.ANDROID_ID
                )
            )
            loginResultLiveData.observe(this@ConfirmRegisterActivity) {
                // Credentials are stored before the AppConfig checks run and before MainActivity
                // opens, and finish() takes this screen off the back stack.
                AppConfig.instance.token = it.token
                AppConfig.instance.lsId = it.lsId
                Analytics.log(message = "Saving from Registration" + it.lsId)
                AppConfig.instance.cancelNotifications(this@ConfirmRegisterActivity)
                AppConfig.instance.checkSession(this@ConfirmRegisterActivity)
                AppConfig.instance.showRatePrompt(this@ConfirmRegisterActivity)
                AppConfig.instance.checkRooted(this@ConfirmRegisterActivity)
                startActivity(
                    Intent(
                        this@ConfirmRegisterActivity,
                        MainActivity::class.java
                    ).apply {
                        putExtra("source", "DOI")
                    }
                )
                finish()
            }
            // The emitted code is not inspected: every value shows the same country-not-available
            // alert, whose negative button opens HelpCenterActivity.
            errorCodeLiveData.observe(this@ConfirmRegisterActivity) { code ->
                DialogHelper.showAlert(
                    this@ConfirmRegisterActivity,
                    null,
                    getString(R.string.error_country_not_available),
                    getString(R.string.alert_ok),
                    getString(R.string.alert_help_center),
                    null,
                    onPositiveClicked = {},
                    onNegativeClicked = {
                        startActivity(
                            Intent(this@ConfirmRegisterActivity, HelpCenterActivity::class.java)
                        )
                    },
                    onNeutralClicked = {}
                )
            }
            failureLiveData.observe(this@ConfirmRegisterActivity) { isShowing ->
                DialogHelper.showAlert(
                    this@ConfirmRegisterActivity,
                    null,
                    getString(R.string.something_went_wrong),
                    getString(R.string.alert_ok),
                    getString(R.string.alert_help_center),
                    null,
                    onPositiveClicked = {},
                    onNegativeClicked = {
                        startActivity(
                            Intent(this@ConfirmRegisterActivity, HelpCenterActivity::class.java)
                        )
                    },
                    onNeutralClicked = {}
                )
                // The emitted Boolean only drives the loading overlay, and the alert is shown for
                // either value.
                LoadingOverlay.show(isShowing, binding.loadingView, this@ConfirmRegisterActivity)
            }
            ratePromptLiveData.observe(this@ConfirmRegisterActivity) {
                DialogHelper.showRatePrompt(supportFragmentManager)
                // The rate prompt and the rooted warning both hide the overlay after showing their
                // dialog.
                LoadingOverlay.show(false, binding.loadingView, this@ConfirmRegisterActivity)
            }
            rootedLiveData.observe(this@ConfirmRegisterActivity) {
                DialogHelper.showRootedWarning(supportFragmentManager)
                LoadingOverlay.show(false, binding.loadingView, this@ConfirmRegisterActivity)
            }
            loadingLiveData.observe(this@ConfirmRegisterActivity) { isShowing ->
                LoadingOverlay.show(isShowing, binding.loadingView, this@ConfirmRegisterActivity)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        checkLocale {
            initScreen()
        }
    }
}
