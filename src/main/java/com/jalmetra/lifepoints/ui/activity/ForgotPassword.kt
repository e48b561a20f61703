/*
 * Lets a user ask for a password reset by email address. A click on the reset button trims and
 * checks the address locally, shows any problem inline, and only a valid address is logged and
 * passed to the view model. Results come back through the LiveData observers set up in
 * setupViewModel: success shows a dialog whose onClose callback ends the activity, error codes
 * pick an inline error or an alert, and the loading flag swaps the form for a spinner.
 * setupViewModel assigns viewModel in onCreate, before any click can use it.
 */
package com.jalmetra.lifepoints.ui.activity

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.jalmetra.lifepoints.R
import com.jalmetra.lifepoints.base.BaseActivity
import helper.Analytics
import dialog.DialogHelper
import errorcodes.ErrorCodes.EmailErrorCode
import dialog.DialogHelper.GeneralErrorCode
import app.shared.core.util.EmailPasswordValidator
import core.AnalyticsTracker
import com.jalmetra.lifepoints.ui.dialog.ForgotPasswordDialog
import com.jalmetra.lifepoints.ui.viewmodel.ForgetPasswordViewModel
import com.jalmetra.lifepoints.ui.viewmodel.ForgetPasswordViewModelFactory
import utils.LoadingOverlay

import com.google.android.material.textfield.TextInputLayout
import com.jalmetra.lifepoints.custom.LPTextInputEditText
import com.jalmetra.lifepoints.databinding.ActivityForgotPasswordBinding

import org.kodein.di.KodeinAware
import org.kodein.di.android.closestKodein
import org.kodein.di.generic.instance

/**
 * Implements ForgotPasswordDialog.Listener so that the success dialog can call back into onClose.
 */
class ForgotPassword : BaseActivity<ForgetPasswordViewModel, ActivityForgotPasswordBinding>(null, ActivityForgotPasswordBinding::inflate), KodeinAware,
    ForgotPasswordDialog.Listener {

    /**
     * The Kodein container that the `by instance()` delegate below resolves from.
     */
    override val kodein by closestKodein()

    /**
     * Resolved lazily on first read, which happens in setupViewModel.
     */
    private val viewModelFactory: ForgetPasswordViewModelFactory by instance()

    // The views of activity_forgot_password, looked up as Kotlin's synthetic view properties (gone from Kotlin 2) did.
    private val forget_password_button get() = findViewById<View>(R.id.forget_password_button)
    private val email_editText get() = findViewById<LPTextInputEditText>(R.id.email_editText)
    private val email_editLayout get() = findViewById<TextInputLayout>(R.id.email_editLayout)
    private val close_image get() = findViewById<View>(R.id.close_image)
    private val contact_us_text get() = findViewById<View>(R.id.contact_us_text)
    private val layout_forgot_password get() = findViewById<View>(R.id.layout_forgot_password)
    private val layout_loader get() = findViewById<View>(R.id.layout_loader)
    private val image_1 get() = findViewById<ImageView>(R.id.image_1)
    private val image_2 get() = findViewById<ImageView>(R.id.image_2)
    private val image_3 get() = findViewById<ImageView>(R.id.image_3)
    private val image_4 get() = findViewById<ImageView>(R.id.image_4)
    private val image_5 get() = findViewById<ImageView>(R.id.image_5)
    private val image_6 get() = findViewById<ImageView>(R.id.image_6)
    // A view is looked up as the platform type that this code was written for: a missing one is null.
    @Suppress("UNCHECKED_CAST")
    override fun <T : View> findViewById(id: Int): T = super.findViewById<T>(id) as T
    /**
     * One dialog instance is kept for the activity's life, and each success event shows this same
     * object again.
     */
    private val forgotPasswordDialog = ForgotPasswordDialog()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view getters above call findViewById on every read, so they look up views in this
        // layout afresh each time.
        setContentView(R.layout.activity_forgot_password)
        Analytics.log(0, "__Screen Name : __${ForgotPassword::class.java.simpleName}")

        setupViewModel()
        setupButtons()
        setupEmailWatcher()
    }

    private fun setupButtons() {
        forget_password_button.setOnClickListener {
            LoadingOverlay.hideKeyboard(this)
            // Trimmed, so stray spaces around the address neither fail validation nor reach the
            // request.
            val username = email_editText.text.toString().trim()
            val usernameValidationResult = EmailPasswordValidator.validateEmail(username)
            // validateEmail returns null for a valid address; otherwise it returns a string
            // resource id, which getString turns into the inline error text.
            if (usernameValidationResult != null) {
                val message = usernameValidationResult
                email_editLayout.error = getString(message)
            } else {
                val bundle = Bundle()
                bundle.putString("username", username)
                AnalyticsTracker.logEvent(AnalyticsTracker.Event.FORGOT_PASSWORD, bundle)
                // Nothing is shown here; the outcome arrives later through the observers
                // registered in setupViewModel.
                viewModel.forgotPassword(username)
            }
        }
        close_image.setOnClickListener {
            finish()
        }
    }

    /**
     * Called by the success dialog through the listener set in setupViewModel, so closing that
     * dialog also closes this screen.
     */
    override fun onClose() {
        finish()
    }

    private fun setupEmailWatcher() {
        email_editText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            // Clearing the error on the first edit removes a stale message as soon as the user
            // starts to correct the address.
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                email_editLayout.error = null
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
    }

    private fun setupViewModel() {
        // With the injected factory, the provider hands back the view model kept for this
        // activity, so its LiveData survives a configuration change.
        viewModel = ViewModelProviders.of(this, viewModelFactory).get(ForgetPasswordViewModel::class.java)
        viewModel.forgotPasswordSuccess.observe(this, Observer {
            // Not cancellable, so back presses and outside taps do not dismiss it; the user leaves
            // through the dialog's own close path.
            forgotPasswordDialog.isCancelable = false
            forgotPasswordDialog.setListener(this)
            forgotPasswordDialog.show(supportFragmentManager, null)
        })

        viewModel.errorCode.observe(this, Observer {
            // The code is matched against enum values and is also passed to getString, so each
            // code is a string resource id.
            when (it) {
                EmailErrorCode.ERR_WRONG_EMAIL.value -> {
                    email_editLayout.error = getString(it)
                }
                // Of the three callbacks passed to showAlert, only the middle one does anything:
                // it opens HelpCenterActivity.
                GeneralErrorCode.ERR_GENERAL.value -> {
                    DialogHelper.showAlert(
                        this,
                        null,
                        getString(R.string.error_country_not_available),
                        getString(R.string.alert_ok),
                        getString(R.string.alert_help_center),
                        null,
                        {},
                        {
                            with(Intent(this, HelpCenterActivity::class.java)) {
                                startActivity(this)
                            }
                        },
                        {}
                    )
                }
                else -> {
                    // Any code other than the two above falls through to this alert, shown under
                    // the login-failed title with the membership-cancelled message.
                    DialogHelper.showAlert(
                        this,
                        getString(R.string.alert_login_failed_title),
                        getString(R.string.error_membership_cancelled),
                        getString(R.string.alert_ok),
                        getString(R.string.alert_help_center),
                        null,
                        {},
                        {
                            with(Intent(this, HelpCenterActivity::class.java)) {
                                startActivity(this)
                            }
                        },
                        {}
                    )
                }
            }
        })

        // Registered here rather than in setupButtons. It logs the scenario to analytics and then
        // opens the help center.
        contact_us_text.setOnClickListener {
            Analytics.log(0, "__Scenario : __ContactUsClick")
            with(Intent(this, HelpCenterActivity::class.java)) {
                startActivity(this)
            }
        }

        // A generic "something went wrong" alert that offers the same help-center option as the
        // error-code alerts.
        viewModel.generalError.observe(this, Observer {
            DialogHelper.showAlert(
                this,
                null,
                getString(R.string.something_went_wrong),
                getString(R.string.alert_ok),
                getString(R.string.alert_help_center),
                null,
                {},
                {
                    with(Intent(this, HelpCenterActivity::class.java)) {
                        startActivity(this)
                    }
                },
                {}
            )

        })

        // The dialog's content comes from DialogHelper; the event value itself is not used.
        viewModel.errorDialogEvent.observe(this, Observer {
            DialogHelper.showErrorDialog(supportFragmentManager)
        })

        // Each boolean emitted by the view model switches between the form and the spinner.
        viewModel.loading.observe(this, Observer {
            showLoading(it)
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result for request code 2 also closes this screen; every other request code is ignored
        // here.
        if (requestCode == 2) {
            finish()
        }
    }

    // Swaps the form for the spinning loader images while a request runs.
    private fun showLoading(value: Boolean) {
        // True hides the keyboard and the form and starts the spinner; false stops the spinner and
        // brings the form back.
        if (value) {
            LoadingOverlay.hideKeyboard(this)
            layout_forgot_password?.visibility = View.GONE
            layout_loader?.visibility = View.VISIBLE
            // Each image gets its own Animation object. Odd-numbered images rotate one way and
            // even-numbered ones the reverse way.
            var animation = AnimationUtils.loadAnimation(this, R.anim.rotate)
            var animation2 = AnimationUtils.loadAnimation(this, R.anim.rotate)
            var animation3 = AnimationUtils.loadAnimation(this, R.anim.rotate)
            val animationMinus = AnimationUtils.loadAnimation(this, R.anim.reverse_rotate)
            val animation2Minus = AnimationUtils.loadAnimation(this, R.anim.reverse_rotate)
            val animation3Minus = AnimationUtils.loadAnimation(this, R.anim.reverse_rotate)
            animation?.fillAfter = true
            image_1?.startAnimation(animation)
            image_2?.startAnimation(animationMinus)
            image_3?.startAnimation(animation2)
            image_4?.startAnimation(animation2Minus)
            image_5?.startAnimation(animation3)
            image_6?.startAnimation(animation3Minus)

        } else {
            // The animations are stopped before the loader is hidden, so no rotation keeps running
            // on hidden views.
            image_1?.clearAnimation()
            image_2?.clearAnimation()
            image_3?.clearAnimation()
            image_4?.clearAnimation()
            image_5?.clearAnimation()
            image_6?.clearAnimation()
            layout_forgot_password?.visibility = View.VISIBLE
            layout_loader?.visibility = View.GONE
        }

    }
}
