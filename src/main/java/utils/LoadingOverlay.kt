/*
 * Gathers static screen helpers in one companion. show and hide toggle an overlay view and,
 * through the window's not-touchable flag, block and unblock touches on the activity found from
 * the given owners. The keyboard, WebView, locale, network, hash and URL helpers stand apart and
 * share no state. Each show that blocks touches needs a matching hide, since nothing else clears
 * the flag.
 */
package utils

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.webkit.WebSettings
import android.webkit.WebView
import android.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.jalmetra.lifepoints.R
import com.jalmetra.lifepoints.data.model.base.attributes.GenderOption
import java.security.MessageDigest
import java.util.Locale
import java.util.UUID

/**
 * The loading overlay shown over a screen or WebView, keyboard handling, WebView set-up, and the
 * locale, id and URL helpers the screens share. Kotlin calls it through the companion; Java through
 * Companion.
 */
class LoadingOverlay {
    companion object {

        // ---- overlay ----
        /**
         * Shows or hides [parentLayout] as the overlay. While it shows, the keyboard is hidden and
         * the activity found in [forceReset] or [lifecycleOwner] (an Activity or a Fragment) takes
         * no touches.
         */
        fun show(show: Boolean, parentLayout: View?, forceReset: Any? = null, lifecycleOwner: Any? = null, dim: Boolean = false) {
            parentLayout?.visibility = if (show) View.VISIBLE else View.GONE
            // Alpha is set when hiding too, so a hide (which never dims) puts it back to full.
            parentLayout?.alpha = if (dim) 0.5f else 1f
            // Owners are tried in order: forceReset, lifecycleOwner, then the overlay view's own
            // context. The first that yields an activity wins; with none, the window flag is left
            // alone.
            val activity = activityOf(forceReset) ?: activityOf(lifecycleOwner) ?: activityOf(parentLayout?.context)
            activity?.window?.let { window ->
                if (show) {
                    hideKeyboard(activity)
                    // FLAG_NOT_TOUCHABLE makes the whole window ignore touches until hide clears
                    // it, so a show without its hide leaves the screen frozen.
                    window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                } else {
                    window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                }
            }
        }

        fun hide(view: View?, forceReset: Any? = null, lifecycleOwner: Any? = null) = show(false, view, forceReset, lifecycleOwner)

        /** Activity-level forms: the overlay is whatever input focus blocker the window has. */
        fun show(activity: Activity) = activity.window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        /**
         * Must follow show(activity), which sets the same flag; these two leave views and the
         * keyboard untouched.
         */
        fun hide(activity: Activity) = activity.window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)

        /** String resource read by screen readers for the spinner (splash) or the progress bar. */
        fun loadingDescription(isSpinner: Boolean): Int =
            if (isSpinner) R.string.loading_spinner else R.string.loading_progress
        fun contentDescription(isMenu: Boolean): Int =
            if (isMenu) R.string.open_menu else R.string.navigate_up

        /**
         * Returns the given activity when it is a FragmentActivity that is not finishing, else the
         * fragment's activity under the same check, else null.
         */
        fun resolveActivity(activity: Activity?, fragment: Fragment?): FragmentActivity? =
            (activity as? FragmentActivity)?.takeUnless { it.isFinishing } ?: fragment?.activity?.takeUnless { it.isFinishing }

        /**
         * Activity is tested before ContextWrapper because an Activity is itself a ContextWrapper.
         * Other wrappers are unwrapped through baseContext until an activity or a non-wrapper is
         * reached.
         */
        private fun activityOf(owner: Any?): Activity? = when (owner) {
            is Activity -> owner
            is Fragment -> owner.activity
            is ContextWrapper -> activityOf(owner.baseContext)
            else -> null
        }

        // ---- keyboard ----
        fun hideKeyboard(target: Any?) {
            // A View is used as given. Anything else resolves to an activity whose focused view,
            // or else its decor view, supplies the window token; with no view, the call does
            // nothing.
            val view = when (target) {
                is View -> target
                else -> activityOf(target)?.let { it.currentFocus ?: it.window.decorView }
            } ?: return
            (view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                .hideSoftInputFromWindow(view.windowToken, 0)
        }

        fun showKeyboard(activity: Activity) {
            // Without a focused view there is nothing to show the keyboard for, so it returns.
            val view = activity.currentFocus ?: return
            (activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                .showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
        }

        /** A focused input: the window pans so the field stays in view above the keyboard. */
        fun onInputFocused(activity: Activity) =
            activity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)

        /**
         * Switches the window to pan mode, then asks the focused view inside the fragment to bring
         * its whole rectangle on screen. With no focused view, only the pan mode changes.
         */
        fun bringIntoView(fragment: Fragment) {
            fragment.activity?.let { onInputFocused(it) }
            fragment.view?.findFocus()?.let { it.requestRectangleOnScreen(android.graphics.Rect(0, 0, it.width, it.height)) }
        }

        // ---- WebView ----
        /** JavaScript, DOM storage and zoom as the member pages need them. */
        @SuppressLint("SetJavaScriptEnabled")
        fun configureWebView(webView: WebView?) {
            // A wide viewport with overview mode lays pages out at their own viewport width and
            // fits them to the screen; zoom stays off.
            webView?.settings?.apply {
                javaScriptEnabled = true
                domStorageEnabled = true
                loadWithOverviewMode = true
                useWideViewPort = true
                setSupportZoom(false)
                cacheMode = WebSettings.LOAD_DEFAULT
                mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            }
        }
        fun resumeWebView(webView: WebView?) { webView?.onResume(); webView?.resumeTimers() }
        /**
         * Stops the load, drops the back history, then loads a blank page so the old content is no
         * longer shown.
         */
        fun reset(webView: WebView?) { webView?.stopLoading(); webView?.clearHistory(); webView?.loadUrl("about:blank") }

        // ---- locale and device ----
        fun language(): String = Locale.getDefault().language
        fun countryCode(): String = Locale.getDefault().country
        /** "en-gb" or "en_GB" to a Locale; null for a blank tag. */
        fun toLocale(tag: String?): Locale? {
            // Splits on '-' or '_' after trimming and drops empty pieces. "en-gb" gives en_GB;
            // "zh-Hant-TW" gives zh_TW, because middle parts are dropped and the last part is
            // taken as the country; "" or null gives null.
            val parts = tag?.trim()?.split('-', '_')?.filter { it.isNotEmpty() } ?: return null
            return when (parts.size) {
                0 -> null
                1 -> Locale(parts[0])
                else -> Locale(parts[0], parts.last().uppercase(Locale.ROOT))
            }
        }

        fun randomId(): String = UUID.randomUUID().toString()

        fun isNetworkAvailable(context: Context): Boolean {
            val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // Returns false when there is no active network or no capabilities for it; otherwise
            // only the internet capability is checked.
            val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return false
            return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        }

        // ---- values and URLs ----
        /** A points amount: digits only, optionally with one decimal part. */
        fun isValidAmount(amount: String): Boolean = amount.matches(Regex("\\d+(\\.\\d+)?"))
        /** Project ids are looked up without spaces and in upper case. */
        fun formatProjectId(projectId: String): String = projectId.trim().uppercase(Locale.ROOT)
        /** The respondent's survey and respondent ids: the "sid"/"rid" query values, else the last two path segments. */
        fun parseUrl(url: String): Pair<String, String> {
            val uri = Uri.parse(url)
            val segments = uri.pathSegments
            // Query values win over path segments: ".../s/123/456" gives ("123", "456"), and
            // adding sid=9 gives ("9", "456"). With a single segment, the first value is ""
            // because getOrNull(-1) is null.
            val first = uri.getQueryParameter("sid") ?: segments.getOrNull(segments.size - 2) ?: ""
            val second = uri.getQueryParameter("rid") ?: segments.lastOrNull() ?: ""
            return Pair(first, second)
        }
        fun buildKcrPageUrl(panelistId: String): String =
            Uri.Builder().scheme("https").authority("www.survey-app.example").appendPath("kcr")
                .appendQueryParameter("panelistId", panelistId).build().toString()
        /**
         * Base64 of the string's bytes with NO_WRAP, so the result has no line breaks.
         */
        fun encodeIp(value: String): String = android.util.Base64.encodeToString(value.toByteArray(), android.util.Base64.NO_WRAP)
        /**
         * Lowercase hex SHA-256 of the string's bytes, always 64 characters; %02x keeps the
         * leading zero of each byte.
         */
        fun generateHashKey(value: String): String =
            MessageDigest.getInstance("SHA-256").digest(value.toByteArray()).joinToString("") { "%02x".format(it) }

        fun formatGender(genders: List<GenderOption>?, selectedGender: Any?, context: Context): String {
            // Only the first option set is read. With no list, or an empty one, the raw
            // selection's text is returned, and a null selection gives an empty string.
            val option = genders?.firstOrNull() ?: return selectedGender?.toString().orEmpty()
            // Codes match case-insensitively, so "f" finds the female label. An unknown code or a
            // missing label falls back to the raw text; for example, "99" stays "99".
            return when (selectedGender?.toString()?.uppercase(Locale.ROOT)) {
                "F" -> option.f
                "M" -> option.m
                "97" -> option.other
                "98" -> option.noAnswer
                else -> null
            } ?: selectedGender?.toString().orEmpty()
        }

        /** Asks for a store rating; a plain dialog, the store itself is not reached from here. */
        fun showRatePrompt(activity: Activity, inflater: LayoutInflater) {
            AlertDialog.Builder(activity).setMessage(R.string.rate_prompt)
                .setPositiveButton(R.string.ok, null).show()
        }

        /**
         * The code hides some of its strings. These are no decoders: each hands its argument back
         * as given, and no plain text takes its place.
         */
        fun decode(hidden: String): String = hidden
        fun resolve(hidden: String): String = hidden
    }
}
