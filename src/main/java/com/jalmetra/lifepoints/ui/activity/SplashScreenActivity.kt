package com.jalmetra.lifepoints.ui.activity

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.widget.Toast
import androidx.activity.viewModels
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import com.jalmetra.lifepoints.databinding.ActivitySplashScreenBinding
import com.jalmetra.lifepoints.ui.viewmodel.SplashViewModel
import bg.LoggingFlags
import dagger.hilt.android.AndroidEntryPoint
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import permission.PermissionCallback
import permission.PermissionRequester
import permission.PermissionResult
import permission.PermissionsHelper
import core.AppConfig
import util.DeepLinkRouter
import utils.LoadingOverlay

@SuppressLint("CustomSplashScreen")
@AndroidEntryPoint
class SplashScreenActivity : Hilt_SplashScreenActivity() {

    private val binding by lazy(LazyThreadSafetyMode.NONE) {
        ActivitySplashScreenBinding.inflate(layoutInflater)
    }
    private val viewModel: SplashViewModel by viewModels()

    private fun routeToNextScreen() {
        // A resolved deep link takes priority over the start_login extra.
        val resolved = DeepLinkRouter.resolve(
            activity = this@SplashScreenActivity,
            intent,
            configValid = viewModel.isConfigValid
        )
        // An absent or null extra reads as false, which leads to MainActivity.
        val startLogin = intent.getBooleanExtra("start_login", false)
        when {
            resolved != null -> startActivity(resolved)
            startLogin && viewModel.isConfigValid -> Login.startLoginActivity(this)
            startLogin && !viewModel.isConfigValid -> Login.startLoginActivity(this)
            else -> startActivity(MainActivity.createIntent(this))
        }
        // The next screen replaces the splash, so back never returns to it.
        finish()
    }


    companion object{
        fun start(context: Context, startLogin: Boolean?) {
            // Clearing the task makes the splash the only activity, so back cannot return to
            // earlier screens.
            context.startActivity(
                Intent(context, SplashScreenActivity::class.java).putExtra("start_login", startLogin)
                    .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // installSplashScreen must run before super.onCreate. Below API 31 there is no system
        // splash, so the null case relies on the delay further down.
        val splashScreen = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
            installSplashScreen() else null
        super.onCreate(savedInstanceState)
        // The condition always returns true, so the system splash stays up while this activity is
        // showing and ends only when the next screen takes over.
        splashScreen?.setKeepOnScreenCondition { true }
        setContentView(binding.root)

        // Initialize spinner content description for screen readers
        binding.splashSpinner.contentDescription = getString(
            LoadingOverlay.loadingDescription(isSpinner = true)
        )

        val configLoad = viewModel.getConfigFile()
        viewModel.checkSocialLoginState()
        // Steps run in order on the main thread: logging permission, minimum delay, camera and
        // audio prompts, the config load, then routing. Navigation waits until both permission results arrive.
        // The steps end with this activity, so a splash destroyed or recreated meanwhile neither prompts nor routes.
        lifecycleScope.launch {

            requestLoggingPermission()
            // Ensure splash visible at least 2000ms on API < 31
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                delay(2000)
            }

            launchAppWithPermissions()

            // A link is routed only with a valid config, so the config load ends first.
            configLoad.join()
            routeToNextScreen()

        }
    }

    private suspend fun launchAppWithPermissions() {
        // The flag is set only when camera or audio was denied. When both are granted it stays
        // unset, and this check passes again on the next launch.
        if (AppConfig.instance.hasRequestedPermissions()) {
            return
        }

        val cameraResult = PermissionRequester.await(this, arrayOf(Manifest.permission.CAMERA))
        // Requested one after the other, so the audio prompt appears only after the camera result.
        val audioResult = PermissionRequester.await(this, arrayOf(Manifest.permission.RECORD_AUDIO))

        if (cameraResult is PermissionResult.Denied || audioResult is PermissionResult.Denied) {
            AppConfig.instance.markPermissionsRequested()
        }

    }

    private fun requestLoggingPermission() {
        if (LoggingFlags.loggingEnabled) {
            PermissionsHelper.request(this, object : PermissionCallback {
                override fun onGranted() {

                }

                override fun onDenied() {
                    Toast.makeText(
                        this@SplashScreenActivity,
                        "Please give permission for the Logging",
                        Toast.LENGTH_LONG
                    )
                        .show()
                }
            }, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
    }

}
