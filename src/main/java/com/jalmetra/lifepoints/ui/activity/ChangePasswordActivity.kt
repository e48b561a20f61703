/*
 * Runs the change-password screen, which reads three password fields, checks them, and sends the
 * old and new password to the view model. A click reads and trims the fields and validates each
 * one, showing any error on its layout. It calls the view model only when the new and re-entered
 * passwords are equal and the old/new pair passes `isValidNewPassword`. While the request runs,
 * the form is swapped for a loader of six spinning images. The callback then either shows an error
 * or shows a success dialog and finishes the activity after two seconds.
 */
package com.jalmetra.lifepoints.ui.activity

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import androidx.lifecycle.ViewModelProviders
import com.jalmetra.lifepoints.R
import com.jalmetra.lifepoints.base.BaseActivity
import utils.LoadingOverlay
import com.jalmetra.lifepoints.ui.dialog.PasswordChangedDialog
import com.jalmetra.lifepoints.ui.viewmodel.ChangePasswordViewModel
import com.jalmetra.lifepoints.ui.viewmodel.ChangePasswordViewModelFactory
import dialog.DialogHelper
import dialog.DialogHelper.ErrorCode
import helper.Analytics
import app.shared.core.util.EmailPasswordValidator
import com.google.android.material.textfield.TextInputLayout
import com.jalmetra.lifepoints.custom.LPTextInputEditText
import com.jalmetra.lifepoints.databinding.ActivityChangePasswordBinding
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.kodein.di.KodeinAware
import org.kodein.di.android.kodein
import org.kodein.di.generic.instance

class ChangePasswordActivity : BaseActivity<ChangePasswordViewModel, ActivityChangePasswordBinding>(null, ActivityChangePasswordBinding::inflate), KodeinAware {

    /**
     * Supplies the Kodein container that the `instance()` delegate below resolves from.
     */
    override val kodein by kodein()

    /**
     * Resolved on first access, which happens in `setupViewModel`.
     */
    private val viewModelFactory : ChangePasswordViewModelFactory by instance()

    // The views of activity_change_password, looked up as Kotlin's synthetic view properties (gone from Kotlin 2) did.
    private val layout_change_password get() = findViewById<View>(R.id.layout_change_password)
    /**
     * Every getter here runs a fresh `findViewById` on each access; nothing is cached, so each
     * read reflects the layout currently set by `setContentView`.
     */
    private val layout_loader get() = findViewById<View>(R.id.layout_loader)
    private val image_1 get() = findViewById<ImageView>(R.id.image_1)
    private val image_2 get() = findViewById<ImageView>(R.id.image_2)
    private val image_3 get() = findViewById<ImageView>(R.id.image_3)
    private val image_4 get() = findViewById<ImageView>(R.id.image_4)
    private val image_5 get() = findViewById<ImageView>(R.id.image_5)
    private val image_6 get() = findViewById<ImageView>(R.id.image_6)
    private val close_image get() = findViewById<View>(R.id.close_image)
    private val change_password_button get() = findViewById<View>(R.id.change_password_button)
    /**
     * The three input fields whose text the click listener reads, trims and validates.
     */
    private val old_password_editText get() = findViewById<LPTextInputEditText>(R.id.old_password_editText)
    private val new_password_editText get() = findViewById<LPTextInputEditText>(R.id.new_password_editText)
    private val reEnter_password_editText get() = findViewById<LPTextInputEditText>(R.id.reEnter_password_editText)
    /**
     * The wrapping layouts that display validation and server errors for the matching field.
     */
    private val old_password_editLayout get() = findViewById<TextInputLayout>(R.id.old_password_editLayout)
    private val new_password_editLayout get() = findViewById<TextInputLayout>(R.id.new_password_editLayout)
    private val reEnter_password_editLayout get() = findViewById<TextInputLayout>(R.id.reEnter_password_editLayout)
    // A view is looked up as the platform type that this code was written for: a missing one is null.
    @Suppress("UNCHECKED_CAST")
    override fun <T : View> findViewById(id: Int): T = super.findViewById<T>(id) as T


    // region Lifecycle
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before the setup calls below, because their getters look views up in this
        // layout.
        setContentView(R.layout.activity_change_password)
        Analytics.log(0, "__Screen Name : __${ChangePasswordActivity::class.java.simpleName}")

        // Run first so `viewModel` is assigned before any click can reach `changePassword`.
        setupViewModel()
        setupClickListeners()
        setupTextWatchers()

    }
    // endregion

    private fun toggleLoader(state: Boolean) {
        // `true` hides the keyboard, hides the form and shows the loader; `false` undoes this.
        // Safe calls make a missing view a no-op.
        if (state) {
            LoadingOverlay.hideKeyboard(this)
            layout_change_password?.visibility = View.GONE
            layout_loader?.visibility = View.VISIBLE

            // Images 1, 3 and 5 get `rotate` and images 2, 4 and 6 get `reverse_rotate`, so
            // neighbouring images spin in opposite directions.
            val animation1 = AnimationUtils.loadAnimation(this, R.anim.rotate)
            val animation2 = AnimationUtils.loadAnimation(this, R.anim.rotate)
            val animation3 = AnimationUtils.loadAnimation(this, R.anim.rotate)
            val animation4 = AnimationUtils.loadAnimation(this, R.anim.reverse_rotate)
            val animation5 = AnimationUtils.loadAnimation(this, R.anim.reverse_rotate)
            val animation6 = AnimationUtils.loadAnimation(this, R.anim.reverse_rotate)
            // Only `animation1` keeps its end state after finishing; the other five return to the
            // view's untransformed state.
            animation1.fillAfter = true

            image_1?.startAnimation(animation1)
            image_2?.startAnimation(animation4)
            image_3?.startAnimation(animation2)
            image_4?.startAnimation(animation5)
            image_5?.startAnimation(animation3)
            image_6?.startAnimation(animation6)
        } else {
            // Animations are cleared before the form is shown again, so no spinning continues on
            // the hidden loader.
            image_1?.clearAnimation()
            image_2?.clearAnimation()
            image_3?.clearAnimation()
            image_4?.clearAnimation()
            image_5?.clearAnimation()
            image_6?.clearAnimation()

            layout_change_password?.visibility = View.VISIBLE
            layout_loader?.visibility = View.GONE
        }

    }

    private fun setupClickListeners() {
        // Closing finishes the screen with no request sent.
        close_image.setOnClickListener {
            finish()
        }
        // The listener keeps a reference to this activity to reach its views and view model.
        change_password_button.setOnClickListener(ChangeButtonClickListener(this))
    }

    /**
     * Each watcher clears only its own field's error, before the text changes. An error set by the
     * click handler therefore disappears as soon as the user edits that field, while errors on the
     * other fields stay.
     */
    private fun setupTextWatchers() {
        old_password_editText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                old_password_editLayout.error = null
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        new_password_editText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                new_password_editLayout.error = null
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        reEnter_password_editText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                reEnter_password_editLayout.error = null
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }

    private fun setupViewModel() {
        // `ViewModelProviders` returns the same instance for this activity across configuration
        // changes, built by the injected factory on first request.
        viewModel = ViewModelProviders.of(this, viewModelFactory)[ChangePasswordViewModel::class.java]
    }


    private class ChangeButtonClickListener(private val activity: ChangePasswordActivity) : View.OnClickListener {
        override fun onClick(view: View?) {
            LoadingOverlay.hideKeyboard(activity)
            // Leading and trailing spaces are dropped before validation and before sending, so "
            // pass1 " is handled as "pass1".
            val oldPassword = activity.old_password_editText.text.toString().trim()
            val newPassword = activity.new_password_editText.text.toString().trim()
            val reEnterPassword = activity.reEnter_password_editText.text.toString().trim()

            // A non-null result is a string resource id for the error message. Setting an error
            // does not stop the flow; only the two checks further down decide whether the request
            // is sent.
            val oldPasswordError = EmailPasswordValidator.validatePassword(oldPassword)
            oldPasswordError?.let {
                activity.old_password_editLayout.error = activity.getString(it)
            }

            val newPasswordError = EmailPasswordValidator.validatePassword(newPassword)
            newPasswordError?.let {
                activity.new_password_editLayout.error = activity.getString(it)
            }

            val reEnterPasswordError = EmailPasswordValidator.validatePassword(reEnterPassword)
            reEnterPasswordError?.let {
                activity.reEnter_password_editLayout.error = activity.getString(it)
            }

            // For example, new "abc123" and re-entered "abc124" differ, so the mismatch error is
            // shown and no request is made.
            if (newPassword == reEnterPassword) {
                // If this check fails, nothing beyond the per-field errors set above is shown and
                // the form stays as it is.
                if (EmailPasswordValidator.isValidNewPassword(oldPassword, newPassword)) {
                    activity.toggleLoader(true)
                    // The loader is shown before the call and hidden first in the callback,
                    // whatever the outcome. A null `errorCode` means success.
                    activity.viewModel.changePassword(oldPassword, newPassword){ errorCode ->
                        activity.toggleLoader(false)
                        errorCode?.let {
                            // The code is compared with `ERR_WRONG_PASSWORD.value` and then passed
                            // to `getString`, so that value is used as a string resource id. Any
                            // other code gets the generic error dialog.
                            if (it == ErrorCode.ERR_WRONG_PASSWORD.value) {
                                activity.old_password_editLayout.error = activity.getString(it)
                            } else {
                                DialogHelper.showErrorDialog(activity.supportFragmentManager)
                            }
                        } ?: run {
                            // The success dialog cannot be dismissed by the user; it stays until
                            // the activity finishes.
                            PasswordChangedDialog().apply {
                                isCancelable = false
                                show(this@ChangeButtonClickListener.activity.supportFragmentManager, null)
                            }

                            //Delay close activity
                            GlobalScope.launch {
                                // Gives the success dialog 2000 ms on screen before the activity
                                // is finished.
                                delay(2000)
                                activity.finish()
                            }
                        }
                    }
                }
            } else {
                // Shown only on the re-entered field.
                activity.reEnter_password_editLayout.error = activity.getString(R.string.passwords_dont_match)
            }
        }
    }
}
