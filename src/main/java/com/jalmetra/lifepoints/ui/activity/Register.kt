/*
 * Runs a WebView sign-up flow. It wipes cookies, cache and history, then loads either an affiliate
 * link or the registration page. onCreate can wait for pending ad data to be processed before
 * loading. A coroutine checks for maintenance in parallel and may switch to a maintenance screen.
 * The WebViewClient steers navigation: transaction ids lead to the registration page, clicked ids
 * are rewritten to an aff_lsr link, and login pages hand off to the native Login activity. The two
 * flags are shared by these callbacks.
 */
package com.jalmetra.lifepoints.ui.activity

import helper.Analytics
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.view.View
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.lifecycle.lifecycleScope
import com.jalmetra.lifepoints.ui.viewmodel.RegisterViewModel
import dagger.hilt.android.AndroidEntryPoint
import com.jalmetra.lifepoints.databinding.ActivityRegisterBinding
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import analytics.AnalyticsEventBuilder
import core.AnalyticsTracker
import appstatus.MaintenanceGate
import utils.LoadingOverlay

@AndroidEntryPoint
class Register :
	Hilt_Register<RegisterViewModel, ActivityRegisterBinding>(RegisterViewModel::class.java, ActivityRegisterBinding::inflate)
{
	/**
	 * Cleared once a click_id or transaction_id link is followed, so the delayed fallback after an
	 * aff_id page no longer replaces that link with the plain registration page.
	 */
	private var autoLoadEnabled = true
	/**
	 * Keeps the Login activity from being started more than once when several login URLs are
	 * intercepted before finish takes effect.
	 */
	private var loginRedirected = false

	@Suppress("DEPRECATION")
	private fun clearCookies(context: Context?)
	{
		// API 22 and up clear cookies directly. Older devices go through CookieSyncManager so the
		// removal is persisted, and are skipped when no context is passed.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1)
		{
			CookieManager.getInstance().removeAllCookies(null)
			CookieManager.getInstance().flush()
		}
		else if(context != null)
		{
			val cookieSyncManager = CookieSyncManager.createInstance(context)
			cookieSyncManager.startSync()
			val cookieManager = CookieManager.getInstance()
			cookieManager.removeAllCookie()
			cookieManager.removeSessionCookie()
			cookieSyncManager.stopSync()
			cookieSyncManager.sync()
		}
	}

	private fun loadRegistrationUrl(transactionId: String?)
	{
		val builtUrl = AnalyticsTracker.buildRegistrationUrl(transactionId)
		binding.webView.loadUrl(builtUrl)
		trackRegistrationUrl(builtUrl)
	}

	private fun loadAffiliateUrl()
	{
		val affiliateUrl = AnalyticsTracker.affiliateUrl(this)
		// A null or empty affiliate URL falls back to the registration page without a transaction
		// id.
		if(!affiliateUrl.isNullOrEmpty())
		{
			binding.webView.loadUrl(affiliateUrl)
			AnalyticsEventBuilder().log(AnalyticsEventBuilder.EventType.API_ERROR, AnalyticsEventBuilder.LogEvent.TRACKING_AFF_C, affiliateUrl)
		}
		else
		{
			loadRegistrationUrl(null)
		}
	}

	private fun trackRegistrationUrl(url: String)
	{
		AnalyticsEventBuilder().log(AnalyticsEventBuilder.EventType.APP_EVENT, AnalyticsEventBuilder.LogEvent.SOI_LINK, "|RegistrationURL $url")
	}

	private fun resetWebView()
	{
		LoadingOverlay.reset(binding.webView)
		binding.webView.clearCache(true)
		binding.webView.clearHistory()
		clearCookies(this)
	}

	override fun onBackPressed()
	{
		when
		{
			// Back steps through WebView history first. Because resetWebView clears history at
			// start, back only finishes the activity from the first loaded page.
			binding.webView.canGoBack() -> binding.webView.goBack()

			else                        -> finish()
		}
	}

	override fun onCreate(savedInstanceState: Bundle?)
	{
		super.onCreate(savedInstanceState)
		Analytics.log(0, "__Screen Name : __${Register::class.java.simpleName}")
		val store = AnalyticsTracker
		store.screen = AnalyticsTracker.RegistrationScreen.REGISTER.value
		// Runs before any load so the session starts without leftover cookies or cache.
		resetWebView()
		checkMaintenance()
		val adData = store.pendingAdData(this)
		if(adData != null)
		{
			LoadingOverlay.show(true, binding.loadingView, this)
			// The overlay stays up while the ad data is processed. The affiliate URL is loaded
			// only from the callback.
			viewModel.processAdData(adData) { loadAffiliateUrl() }
		}
		else
		{
			loadAffiliateUrl()
		}
		setupWebViewClient()
		bindCloseButton()
	}

	private fun checkMaintenance()
	{
		lifecycleScope.launch {
			// Runs alongside the initial load. The intent flags clear the task, so Register and
			// anything beneath it are removed.
			if(MaintenanceGate.isUnderMaintenance())
			{
				val intent = Intent(this@Register, RegistrationMaintenanceActivity::class.java)
				intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
				startActivity(intent)
				finish()
			}
		}
	}

	private fun bindCloseButton()
	{
		binding.closeButton.setOnClickListener { finish() }
	}

	private fun setupWebViewClient()
	{
		binding.webView.webViewClient = object: WebViewClient()
		{
			override fun onPageFinished(view: WebView, url: String)
			{
				when
				{
					// Example: for ...?transaction_id=abc&x=1 the id is abc, which is saved,
					// passed to the registration URL and logged. URLs containing "registration"
					// are excluded so the loaded registration page does not re-trigger this
					// branch.
					url.contains("transaction_id") && !url.contains("registration") ->
					{
						AnalyticsTracker.saveTransactionId(url.substringAfter("transaction_id=").substringBefore("&"))
						loadRegistrationUrl(url.substringAfter("transaction_id=").substringBefore("&"))
						AnalyticsEventBuilder().log(AnalyticsEventBuilder.EventType.APP_EVENT, AnalyticsEventBuilder.LogEvent.TRACKING_TRANSACTION_ID, url.substringAfter("transaction_id=").substringBefore("&"))
					}

					// Only this exact pending URL hides the overlay and reveals the close button.
					url == "https://www.survey-rewards.example/registration/pending?device=app" ->
					{
						LoadingOverlay.show(false, binding.loadingView, this@Register)
						binding.closeButton.visibility = View.VISIBLE
					}

					url.contains("aff_id")                                                   ->
					{
						// Falls back to the plain registration page unless a tracking link was followed meanwhile
						lifecycleScope.launch {
							// lifecycleScope cancels this wait if the activity is destroyed first.
							delay(1500)
							if(autoLoadEnabled)
							{
								runOnUiThread {
									loadRegistrationUrl(null)
								}
							}
						}
					}

					else                                                                     -> LoadingOverlay.show(false, binding.loadingView, this@Register)
				}
			}

			override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?)
			{
			}

			override fun shouldOverrideUrlLoading(view: WebView, urlNewString: String): Boolean
			{
				when
				{
					// Login pages open the native login screen, only once
					urlNewString.contains("/login") ||
					urlNewString == "https://www.survey-rewards.example/" ->
					{
						if(!loginRedirected)
						{
							loginRedirected = true
							startActivity(Intent(this@Register, Login::class.java).apply { putExtra("restart", "restart") })
							finish()
						}
					}

					urlNewString.contains("click_id")                          ->
					{
						autoLoadEnabled = false
						// Everything after click_id= is taken, including any later query
						// parameters.
						val lsrUrl = "https://start.survey-rewards.example/aff_lsr?transaction_id=${urlNewString.substringAfter("click_id=")}&security_token=YOUR_SECURITY_TOKEN"
						AnalyticsEventBuilder().log(AnalyticsEventBuilder.EventType.API_ERROR, AnalyticsEventBuilder.LogEvent.TRACKING_AFF_LSR, lsrUrl)
						binding.webView.loadUrl(lsrUrl)
					}

					urlNewString.contains("transaction_id")                    ->
					{
						autoLoadEnabled = false
						val lsrUrl = "https://start.survey-rewards.example/aff_lsr?transaction_id=${urlNewString.substringAfter("transaction_id=")}&security_token=YOUR_SECURITY_TOKEN"
						AnalyticsEventBuilder().log(AnalyticsEventBuilder.EventType.API_ERROR, AnalyticsEventBuilder.LogEvent.TRACKING_AFF_LSR, lsrUrl)
						binding.webView.loadUrl(lsrUrl)
					}
				}
				// The overlay is shown for every navigation, intercepted or not. Returning false
				// lets the WebView also continue loading the requested URL.
				LoadingOverlay.show(true, binding.loadingView, this@Register)
				return false
			}
		}
	}
}
