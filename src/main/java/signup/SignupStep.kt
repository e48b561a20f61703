/*
 * Adapts the wizard's step contract. A step implements onNextButtonClick and onBackPressed, and
 * the inherited submitStep and consumesBackPress forward to them, so the host's Next and Back
 * buttons reach the step. SignupHost is the host as the terms step reads it: the data collected by
 * earlier steps, plus loading and error display.
 */
package signup

import mk.SignUpStepFragment
import rk.AddressRegistrationData
import rk.PasswordRegistrationData
import rk.RegistrationData
import rk.GenderRegistrationData

/** A wizard step whose Next is [onNextButtonClick]; the host's Next button reaches it as a [SignUpStepFragment]. */
interface SignupStep : SignUpStepFragment {
    fun onNextButtonClick()

    override fun submitStep() = onNextButtonClick()

    interface BackHandler : SignUpStepFragment.BackHandler {
        fun onBackPressed(): Boolean

        override fun consumesBackPress(): Boolean = onBackPressed()
    }
}

/** The sign-up host as the terms step sees it: what the earlier steps collected, loading and errors. */
interface SignupHost {
    val accountDetails: RegistrationData?
    val passwordDetails: PasswordRegistrationData
    val genderDetails: GenderRegistrationData
    val addressDetails: AddressRegistrationData
    val signupToken: String?
    fun setToolbarVisible(visible: Boolean)
    fun showError(title: String?, message: String)
    fun showLoading(show: Boolean)
}
