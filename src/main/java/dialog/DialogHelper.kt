/*
 * Builds dialogs along two routes. alert creates and shows a platform AlertDialog directly over a
 * Context, while dialog wraps a MessageFragment so that a FragmentManager owns it. The named
 * helpers only choose a title, a message resource, buttons and an optional input field for one of
 * these routes. The loading dialog is also tracked per manager so dismissLoading can find it.
 * Error-code lookups are passed straight through to ErrorCodes.
 */
package dialog

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.jalmetra.lifepoints.R
import errorcodes.ErrorCodes
import java.lang.ref.WeakReference
import java.util.WeakHashMap

/**
 * The app's dialogs: alerts with up to three buttons and their callbacks, retry, connection-error,
 * generic-error, notice and choice dialogs, a loading dialog, and the error-code mapping
 * (delegated to [ErrorCodes]). Java reaches the companion as DialogBuilder.
 */
class DialogHelper {
    /**
     * Each value holds a string resource id used as a dialog message.
     */
    enum class ErrorCode(val value: Int) {
        ERR_UNKNOWN(R.string.err_unknown), ERR_NO_INTERNET(R.string.err_no_internet),
        ERR_SERVER_DOWN(R.string.err_server_down), ERR_GENERAL(R.string.err_general),
        ERR_INVALID_PARAMETERS(R.string.err_invalid_parameters), ERR_EMAIL_ALREADY_EXISTS(R.string.err_email_already_exists),
        ERR_WRONG_PASSWORD(R.string.err_wrong_password), WRONG_EMAIL(R.string.err_wrong_email)
    }
    enum class GeneralErrorCode(val value: Int) { ERR_GENERAL(R.string.err_general) }
    enum class RedeemErrorCode(val value: Int) { ERR_UNAVAILABLE(R.string.err_unavailable) }

    /** A message dialog over a FragmentManager; its buttons and callbacks live as long as the dialog. */
    class MessageFragment : DialogFragment() {
        /**
         * The first pair becomes the positive button and the second the negative one; further
         * pairs are not shown. Each action receives the text typed into the input field.
         */
        var buttons: List<Pair<Int, (String) -> Unit>> = emptyList()

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            val args = requireArguments()
            // An input field is added only when an input argument exists; an empty string still
            // shows an empty field.
            val input = args.getString("input")?.let { EditText(requireContext()).apply { setText(it) } }
            // A non-null text argument replaces the message resource.
            val builder = AlertDialog.Builder(requireContext()).setView(input)
                .setMessage(args.getString("text") ?: getString(args.getInt("message")))
            // A title of 0 means none, which is how dialog stores a null title.
            args.getInt("title").takeIf { it != 0 }?.let { builder.setTitle(it) }
            // Read when a button is tapped, so the action gets the field's current text, or ""
            // when there is no field.
            val text = { input?.text?.toString().orEmpty() }
            buttons.getOrNull(0)?.let { (label, action) -> builder.setPositiveButton(label) { _, _ -> action(text()) } }
            buttons.getOrNull(1)?.let { (label, action) -> builder.setNegativeButton(label) { _, _ -> action(text()) } }
            // Without buttons, the dialog still offers OK, which only closes it.
            if (buttons.isEmpty()) builder.setPositiveButton(R.string.ok, null)
            return builder.create()
        }
    }

    companion object DialogBuilder {
        /**
         * The tag under which showLoading adds its dialog and dismissLoading looks it up. The
         * tracking map beside it holds managers and dialogs weakly, so it keeps neither alive.
         */
        private const val LOADING_TAG = "loading_dialog"
        /** The loading dialog each manager was asked to show: found even before its show has run. */
        private val loading = WeakHashMap<FragmentManager, WeakReference<DialogFragment>>()

        // ---- error codes ----
        fun getErrorCode(error: Throwable?): Int = ErrorCodes.getErrorCode(error)
        fun getErrorCodeValue(error: Throwable?): Int = ErrorCodes.getRedeemErrorCode(error)
        /**
         * A null error gives null rather than a code.
         */
        fun getErrorCodeOrNull(error: Throwable?): Int? = error?.let { getErrorCode(it) }

        // ---- alerts with up to three buttons over a Context ----
        /** The one alert builder: a null text leaves its button out. */
        fun alert(
            context: Context, title: String?, message: String?, first: String?, second: String?, third: String?,
            onFirst: () -> Unit, onSecond: () -> Unit, onThird: () -> Unit
        ): AlertDialog = AlertDialog.Builder(context).setTitle(title).setMessage(message).apply {
            // The first text maps to the positive button, the second to the negative and the third
            // to the neutral button.
            first?.let { setPositiveButton(it) { _, _ -> onFirst() } }
            second?.let { setNegativeButton(it) { _, _ -> onSecond() } }
            third?.let { setNeutralButton(it) { _, _ -> onThird() } }
        }.show()

        /**
         * The dismiss listener is attached after the dialog is shown. It also fires when a button
         * tap closes the dialog.
         */
        fun show(context: Context, title: String? = null, message: String?, positiveText: String?, negativeText: String? = null,
                 neutralText: String? = null, onPositiveClick: () -> Unit = {}, onNegativeClick: () -> Unit = {}, onNeutralClick: () -> Unit = {},
                 onDismiss: () -> Unit = {}) =
            alert(context, title, message, positiveText, negativeText, neutralText, onPositiveClick, onNegativeClick, onNeutralClick)
                .apply { setOnDismissListener { onDismiss() } }
        fun showAlert(context: Context, title: String? = null, message: String?, positiveText: String?, negativeText: String? = null,
                      neutralText: String? = null, onPositiveClicked: () -> Unit = {}, onNegativeClicked: () -> Unit = {}, onNeutralClicked: () -> Unit = {}) =
            alert(context, title, message, positiveText, negativeText, neutralText, onPositiveClicked, onNegativeClicked, onNeutralClicked)
        fun showAlert(context: Context, body: String?, buttonTitle: String?) = alert(context, null, body, buttonTitle, null, null, {}, {}, {})

        // ---- dialogs over a FragmentManager ----
        /** Shows a message dialog by string resources ([text] in place of [message] when given); with [input] set, the buttons hand on the text typed. */
        fun dialog(fm: FragmentManager?, title: Int?, message: Int, buttons: List<Pair<Int, (String) -> Unit>> = emptyList(),
                    input: String? = null, tag: String? = null, text: String? = null) {
            // Showing after the state is saved would throw, so such a call is dropped silently, as
            // it is for a null manager.
            if (fm == null || fm.isStateSaved) return
            MessageFragment().apply {
                arguments = Bundle().apply {
                    // A null title is stored as 0, which onCreateDialog reads as no title.
                    putInt("title", title ?: 0)
                    putInt("message", message)
                    putString("text", text)
                    putString("input", input)
                }
                this.buttons = buttons
                // Only loading dialogs are recorded here, keyed by their manager. A second
                // showLoading on the same manager replaces the entry.
                if (tag == LOADING_TAG) loading[fm] = WeakReference(this)
            }.show(fm, tag)
        }
        /**
         * Retry calls onRetry and Cancel only closes the dialog. Neither uses the text argument,
         * since no input field is added.
         */
        private fun retry(fm: FragmentManager?, message: Int, onRetry: () -> Unit) =
            dialog(fm, null, message, listOf(R.string.retry to { _: String -> onRetry() }, R.string.cancel to { _: String -> }))

        fun showNoInternetDialog(fm: FragmentManager?, tag: String? = null) = dialog(fm, R.string.no_internet_title, ErrorCodes.ErrorCode.ERR_NO_INTERNET.value, tag = tag)
        /**
         * Uses the manager of the fragment holding the view. A null view, or a view outside any
         * fragment, shows nothing.
         */
        fun showNoInternet(view: View?) = showNoInternetDialog(view?.let { managerOf(it) })
        fun showServerError(fm: FragmentManager?, tag: String? = null) = dialog(fm, null, ErrorCodes.ErrorCode.ERR_SERVER_DOWN.value, tag = tag)
        fun showGenericError(view: View?) = showErrorDialog(view?.let { managerOf(it) })
        fun showErrorDialog(fm: FragmentManager?, tag: String? = null) = dialog(fm, null, ErrorCodes.ErrorCode.ERR_UNKNOWN.value, tag = tag)
        fun showWarningDialog(fm: FragmentManager?) = dialog(fm, null, R.string.warning)
        fun showRetry(fm: FragmentManager?, onRetry: () -> Unit) = retry(fm, ErrorCodes.ErrorCode.ERR_UNKNOWN.value, onRetry)
        /**
         * With a null callback, Retry just closes the dialog.
         */
        fun showRetry(fm: FragmentManager?, callback: RetryDialog.RetryCallback?) = showRetry(fm) { callback?.onRetry() }
        fun showConnectionErrorDialog(fm: FragmentManager?, onRetry: () -> Unit) = retry(fm, ErrorCodes.ErrorCode.ERR_NO_INTERNET.value, onRetry)
        fun showNotice(fm: FragmentManager?) = dialog(fm, null, R.string.notice)
        fun showMessage(fm: FragmentManager?) = dialog(fm, null, R.string.information)
        /** The product-tour offer; the tour itself starts from its callback's owner. */
        fun showTour(fm: FragmentManager?, tourCallback: Any?) = dialog(fm, null, R.string.tour)
        fun showResendSuccessDialog(fm: FragmentManager?) = dialog(fm, null, R.string.resend_success)
        fun showLinkSentDialog(fm: FragmentManager?) = dialog(fm, null, R.string.link_sent)
        fun showRatePrompt(fm: FragmentManager?) = dialog(fm, null, R.string.rate_prompt)
        fun showRootedWarning(fm: FragmentManager?) = dialog(fm, null, R.string.rooted_warning)
        /** Asks to resend the verification email; the typed email goes to [onResend]. */
        fun showResendEmailDialog(fm: FragmentManager?, onResend: (String) -> Unit) =
            dialog(fm, null, ErrorCodes.EmailErrorCode.RESEND_EMAIL.value, listOf(R.string.resend to onResend), input = "")
        /**
         * The given email pre-fills the field. A null message falls back to the WRONG_EMAIL
         * resource.
         */
        fun showEmailErrorDialog(fm: FragmentManager?, email: String?, message: String?, onResend: (String) -> Unit) =
            dialog(fm, null, ErrorCodes.EmailErrorCode.WRONG_EMAIL.value, listOf(R.string.resend to onResend), input = email.orEmpty(), text = message)

        // ---- loading dialog ----
        fun showLoading(fm: FragmentManager?) = dialog(fm, null, R.string.loading_progress, tag = LOADING_TAG)
        /**
         * Tries the tracked dialog first. If none was tracked or it has been collected, the lookup
         * by tag is used instead. Dismissing with state loss allowed works even after the state
         * was saved. A null manager finds nothing and does nothing.
         */
        fun dismissLoading(fm: FragmentManager?) {
            (loading.remove(fm)?.get() ?: fm?.findFragmentByTag(LOADING_TAG) as? DialogFragment)?.dismissAllowingStateLoss()
        }

        /**
         * findFragment throws when the view belongs to no fragment, and runCatching turns that
         * into null.
         */
        private fun managerOf(view: View): FragmentManager? =
            runCatching { FragmentManager.findFragment<Fragment>(view).parentFragmentManager }.getOrNull()
    }
}
