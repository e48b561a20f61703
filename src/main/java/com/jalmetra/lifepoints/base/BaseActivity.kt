/*
 * Generic base screen that inflates a ViewBinding, optionally obtains a ViewModel, and routes
 * locale handling through a LocaleHelper delegate at each lifecycle hook. Every resume schedules
 * an app status check two seconds later; if MaintenanceGate reports the app is not up to date, the
 * check relaunches the app into InAppUpdateActivity or MaintenanceActivity as a fresh task. A
 * receiver for the "baseAction" broadcast lives from onCreate to onDestroy and either restarts
 * from the splash screen or finishes the activity. Subclasses pass the ViewModel class (or null)
 * and an inflater lambda, and must not read binding or viewModel before onCreate assigns them.
 */
package com.jalmetra.lifepoints.base

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import appstatus.MaintenanceGate
import com.jalmetra.lifepoints.ui.activity.InAppUpdateActivity
import com.jalmetra.lifepoints.ui.activity.MainActivity
import com.jalmetra.lifepoints.ui.activity.MaintenanceActivity
import com.jalmetra.lifepoints.ui.activity.SplashScreenActivity
import com.zeugmasolutions.localehelper.LocaleAwareCompatActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import com.zeugmasolutions.localehelper.LocaleHelper
import com.zeugmasolutions.localehelper.LocaleHelperActivityDelegate
import com.zeugmasolutions.localehelper.LocaleHelperActivityDelegateImpl
import java.util.Locale

abstract class BaseActivity<VM : ViewModel, T : ViewBinding>(private val viewModelClass: Class<VM>?, private val bindingInflater: (LayoutInflater) -> T) : LocaleAwareCompatActivity() {

    /**
     * Registered as a field initializer because the Activity Result API requires registration
     * before the activity reaches STARTED.
     */
    private val activityResultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result -> this.handleActivityResult(result) }

    /**
     * Stays uninitialized when viewModelClass is null, so reading it in that case throws.
     */
    lateinit var viewModel: VM

    private val localeHelper: LocaleHelperActivityDelegate = LocaleHelperActivityDelegateImpl()

    /**
     * Lets callers probe the binding before onCreate has inflated it without triggering an
     * UninitializedPropertyAccessException.
     */
    val bindingOrNull: T?
        get() = if (this.isBindingInitialized) binding else null

    protected lateinit var binding: T

    protected val isBindingInitialized: Boolean
        get() = this::binding.isInitialized

    /**
     * Assigned in onCreate; the broadcast receiver checks its runtime type to choose between
     * restarting and finishing.
     */
    protected lateinit var currentActivity: AppCompatActivity

    /**
     * Holds the delayed status-check coroutine from onResume so onStop can cancel it; each resume
     * replaces the reference.
     */
    private var job: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        localeHelper.onCreate(this)
        if (viewModelClass != null)
            // A provider scoped to this activity returns the same instance across configuration
            // changes.
            viewModel = ViewModelProvider(this).get(viewModelClass)

        val intentFilter = IntentFilter("baseAction")
        // An app-internal broadcast: Android 14 needs the receiver marked as not exported.
        ContextCompat.registerReceiver(this, broadcastReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED)
        currentActivity = this
        binding = bindingInflater.invoke(layoutInflater)
        setContentView(binding.root)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Balances the registration in onCreate; a receiver left registered would keep this
        // activity alive.
        unregisterReceiver(broadcastReceiver)
    }

    override fun createConfigurationContext(configuration: Configuration): Context {
        return LocaleHelper.onAttach(super.createConfigurationContext(configuration))
    }

    override fun onPause() {
        super.onPause()
        localeHelper.onPaused()
        // onResume calls MaintenanceGate.onForeground to reverse this flag.
        MaintenanceGate.setInForeground(false)
    }

    override fun onResume() {
        super.onResume()
        localeHelper.onResumed(this)
        MaintenanceGate.onForeground()
        // The check runs only if no onStop arrives within two seconds, because onStop cancels the
        // job; a pause alone does not cancel it.
        job = CoroutineScope(Dispatchers.Main).launch {
            delay(2000)
            runOnUiThread {
                runAppStatusCheck()
            }
        }
    }

    override fun onStop() {
        job?.cancel()
        super.onStop()
    }

    override fun updateLocale(locale: Locale) {
        localeHelper.setLocale(this, locale)
    }

    override fun attachBaseContext(context: Context) {
        super.attachBaseContext(
            localeHelper.attachBaseContext(context)
        )
    }

    override fun getApplicationContext(): Context {
        return localeHelper.getApplicationContext(super.getApplicationContext())
    }

    override fun getDelegate(): AppCompatDelegate {
        return localeHelper.getAppCompatDelegate(super.getDelegate())
    }

    /**
     * Trace: isUpToDate true leads to no navigation; otherwise isUpdateRequired(225) true opens
     * the update screen; otherwise a maintenanceStatus pair whose first is true opens the
     * maintenance screen with second as the "date" extra, and false leaves the user where they
     * are.
     */
    fun runAppStatusCheck() {
        val appUpToDate = MaintenanceGate.isUpToDate()
        if (!appUpToDate) {
            if (MaintenanceGate.isUpdateRequired(225)) {
                val intent = Intent(this, InAppUpdateActivity::class.java)
                // NEW_TASK with CLEAR_TASK empties the current task, so Back cannot return to the
                // gated screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                startActivity(intent)
            } else {
                val maintenanceStatus = MaintenanceGate.maintenanceStatus()
                Log.e("checking",maintenanceStatus.first.toString())
                if (maintenanceStatus.first) {
                    val intent = Intent(this, MaintenanceActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    intent.putExtra("date", maintenanceStatus.second)
                    startActivity(intent)
                }
            }
        }
    }

    private val broadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {

        /**
         * Restarts from the splash screen when the current activity is the main screen, otherwise closes this activity.
         */
        override fun onReceive(context: Context, intent: Intent) {
            if (currentActivity is MainActivity) {
                SplashScreenActivity.start(currentActivity, true)
            } else {
                finish()
            }
        }
    }

    /**
     * Receives results of activities started through [activityResultLauncher]; no result is processed.
     *
     * @param result ActivityResult
     */
    private fun handleActivityResult(result: ActivityResult) {
    }
}
