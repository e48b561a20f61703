/*
 * Lets the user change their account email by entering a new address and their current password.
 * Both fields are checked locally before the view model is asked to make the change. On a null
 * callback the screen opens ConfirmActivity and finishes; on an error code it restores the form
 * and shows the error in a dialog or under one of the two fields. While the request runs, the form
 * is swapped for a loader of six counter-rotating images. Every view is reached through
 * findViewCached, and typing into a field clears that field's error.
 */
package com.jalmetra.lifepoints.ui.activity

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProviders
import com.google.android.material.textfield.TextInputLayout
import com.jalmetra.lifepoints.R
import com.jalmetra.lifepoints.base.BaseActivity
import com.jalmetra.lifepoints.custom.LPTextInputEditText
import dialog.DialogHelper
import dialog.DialogHelper.ErrorCode
import helper.Analytics
import app.shared.core.util.EmailPasswordValidator
import com.jalmetra.lifepoints.ui.viewmodel.ChangeEmailViewModel
import com.jalmetra.lifepoints.ui.viewmodel.ChangeEmailViewModelFactory
import utils.LoadingOverlay
import com.jalmetra.lifepoints.databinding.ActivityChangeEmailBinding
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.closestKodein
import org.kodein.di.generic.instance
import java.util.HashMap

class ChangeEmailActivity : BaseActivity<ChangeEmailViewModel, ActivityChangeEmailBinding>(null, ActivityChangeEmailBinding::inflate), KodeinAware {

	override val kodein: Kodein by closestKodein()

	val viewModelFactory: ChangeEmailViewModelFactory by instance<ChangeEmailViewModelFactory>()

	/**
	 * Created on the first findViewCached call and keyed by view id; a null value means the last
	 * lookup found nothing.
	 */
	private var viewCache: HashMap<Int, View?>? = null

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// findViewCached searches this layout, so it must be set before the listeners and watchers
		// below are attached.
		setContentView(R.layout.activity_change_email)
		Analytics.log(0, "__Screen Name : __${ChangeEmailActivity::class.java.simpleName}")
		// Must run before any click, because the submit handler calls viewModel.changeEmail.
		initViewModel()
		setupClickListeners()
		setupTextWatchers()
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		when (requestCode) {
			// Matches the request code passed to startActivityForResult after a successful change;
			// any result for it closes this screen.
			2 -> {
				finish()
			}
		}
	}

	private fun setLoading(isLoading: Boolean) {
		if (isLoading) {
			// Hides the keyboard so it does not stay over the loader once the form is gone.
			LoadingOverlay.hideKeyboard(this@ChangeEmailActivity)
			findViewCached<ConstraintLayout>(R.id.layout_change_email)?.visibility = View.GONE
			findViewCached<View>(R.id.layout_loader)?.visibility = View.VISIBLE
			// Each of the six images gets its own Animation instance, three forward and three
			// reverse, so the images alternate direction; only the first has fillAfter set.
			val rotateAnimation1 = AnimationUtils.loadAnimation(this@ChangeEmailActivity, R.anim.rotate)
			val rotateAnimation2 = AnimationUtils.loadAnimation(this@ChangeEmailActivity, R.anim.rotate)
			val rotateAnimation3 = AnimationUtils.loadAnimation(this@ChangeEmailActivity, R.anim.rotate)
			val rotateRevAnimation1 = AnimationUtils.loadAnimation(this@ChangeEmailActivity, R.anim.reverse_rotate)
			val rotateRevAnimation2 = AnimationUtils.loadAnimation(this@ChangeEmailActivity, R.anim.reverse_rotate)
			val rotateRevAnimation3 = AnimationUtils.loadAnimation(this@ChangeEmailActivity, R.anim.reverse_rotate)
			rotateAnimation1.fillAfter = true
			findViewCached<ImageView?>(R.id.image_1)?.startAnimation(rotateAnimation1)
			findViewCached<ImageView?>(R.id.image_2)?.startAnimation(rotateRevAnimation1)
			findViewCached<ImageView?>(R.id.image_3)?.startAnimation(rotateAnimation2)
			findViewCached<ImageView?>(R.id.image_4)?.startAnimation(rotateRevAnimation2)
			findViewCached<ImageView?>(R.id.image_5)?.startAnimation(rotateAnimation3)
			findViewCached<ImageView?>(R.id.image_6)?.startAnimation(rotateRevAnimation3)
		} else {
			// Stops every spinner before the form is shown again, so the loader images no longer
			// animate once it is hidden.
			findViewCached<ImageView?>(R.id.image_1)?.clearAnimation()
			findViewCached<ImageView?>(R.id.image_2)?.clearAnimation()
			findViewCached<ImageView?>(R.id.image_3)?.clearAnimation()
			findViewCached<ImageView?>(R.id.image_4)?.clearAnimation()
			findViewCached<ImageView?>(R.id.image_5)?.clearAnimation()
			findViewCached<ImageView?>(R.id.image_6)?.clearAnimation()
			findViewCached<ConstraintLayout>(R.id.layout_change_email)?.visibility = View.VISIBLE
			findViewCached<View>(R.id.layout_loader)?.visibility = View.GONE
		}
	}

	private fun setupClickListeners() {
		findViewCached<ImageView>(R.id.change_email_button).setOnClickListener(object : View.OnClickListener {
			override fun onClick(v: View?) {
				LoadingOverlay.hideKeyboard(this@ChangeEmailActivity)
				// Both values are trimmed, so a password of only spaces reaches the validators as
				// an empty string.
				val newEmail = findViewCached<LPTextInputEditText>(R.id.new_email_editText).getText().toString().trim()
				val password = findViewCached<LPTextInputEditText>(R.id.password_editText).getText().toString().trim()

				// The email and password checks run independently, so both fields can show an
				// error after one click; the request is sent only if isValidCredentials also
				// passes.
				val emailError = EmailPasswordValidator.validateEmail(newEmail)
				if (emailError != null) findViewCached<TextInputLayout>(R.id.new_email_editLayout).setError(getString(emailError))
				val pwdError = EmailPasswordValidator.validatePassword(password)
				if (pwdError != null) findViewCached<TextInputLayout>(R.id.password_editLayout).setError(getString(pwdError))
				if (EmailPasswordValidator.isValidCredentials(newEmail, password)) {
					setLoading(true)
					// The callback receives null on success or an error code otherwise; codes not
					// matched below leave the form visible with no message.
					viewModel.changeEmail(newEmail, password) { errCode ->
						if (errCode != null) {
							// The loader is hidden before any error is shown, so the dialog or
							// field error appears over the restored form.
							setLoading(false)
							when (errCode) {
								ErrorCode.ERR_UNKNOWN.value ->
									DialogHelper.showAlert(
											this@ChangeEmailActivity,
											getString(R.string.alert_login_failed_title),
											getString(R.string.something_went_wrong),
											positiveText = getString(R.string.alert_ok),
											negativeText = getString(R.string.alert_help_center),
											neutralText = null,
											onPositiveClicked = {
											},
											onNegativeClicked = {
												startActivity(Intent(this@ChangeEmailActivity, HelpCenterActivity::class.java))
											},
											onNeutralClicked = {
											})
								ErrorCode.ERR_NO_INTERNET.value ->
									DialogHelper.showNoInternetDialog(supportFragmentManager)
								// For the three field errors the code itself is passed to
								// getString, so these code values are used as string resource ids.
								ErrorCode.ERR_EMAIL_ALREADY_EXISTS.value ->
									findViewCached<TextInputLayout>(R.id.new_email_editLayout).setError(getString(errCode))
								// A general error is attached to the password field rather than
								// the email field.
								ErrorCode.ERR_GENERAL.value ->
									findViewCached<TextInputLayout>(R.id.password_editLayout).setError(getString(errCode))
								ErrorCode.ERR_INVALID_PARAMETERS.value ->
									findViewCached<TextInputLayout>(R.id.new_email_editLayout).setError(getString(errCode))
							}
						} else {
							val intent = Intent(this@ChangeEmailActivity, ConfirmActivity::class.java)
							// The confirm type travels as the enum's toString text under the key
							// confirmType.
							intent.putExtra("confirmType", ConfirmActivity.ConfirmType.CHANGE_EMAIL_REQUESTED_PAGE.toString())
							startActivityForResult(intent, 2)
							// This screen finishes right after launching the confirm screen,
							// without waiting for its result.
							finish()
						}
					}
				}
			}
		})

		// Closing simply finishes the activity, with no request sent.
		findViewCached<ImageView>(R.id.close_image).setOnClickListener(object : View.OnClickListener {
			override fun onClick(v: View?) {
				finish()
			}
		})
	}

	private fun setupTextWatchers() {
		findViewCached<LPTextInputEditText>(R.id.password_editText).addTextChangedListener(object : TextWatcher {
			override fun afterTextChanged(s: Editable?) {}

			override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
				// Clearing in beforeTextChanged removes the password error as soon as an edit
				// starts.
				findViewCached<TextInputLayout>(R.id.password_editLayout).error = null
			}

			override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
		})

		findViewCached<LPTextInputEditText>(R.id.new_email_editText).addTextChangedListener(object : TextWatcher {
			override fun afterTextChanged(s: Editable?) {}

			override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
				findViewCached<TextInputLayout>(R.id.new_email_editLayout).error = null
			}

			override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
		})
	}

	private fun initViewModel() {
		// The factory injected by Kodein builds the view model that performs the change.
		viewModel = ViewModelProviders.of(this, viewModelFactory).get(ChangeEmailViewModel::class.java)
	}

	/**
	 * Looks up a view by id, caching the result (also a missing view) for later lookups.
	 */
	@Suppress("UNCHECKED_CAST")
	fun <T : View?> findViewCached(id: Int): T {
		// The map is created only on the first lookup.
		if (viewCache == null) {
			viewCache = HashMap()
		}
		var view = viewCache!![id]
		// A cached null is treated as a miss, so an id with no view is searched again on every
		// call.
		if (view == null) {
			view = findViewById(id)
			viewCache!![id] = view
		}
		// The cast is unchecked; asking for the wrong view type fails only where the result is
		// used.
		return view as T
	}
}
