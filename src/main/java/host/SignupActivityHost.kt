/*
 * Sets out what the sign-up host and its form steps owe each other. The address step reads the
 * country, region and gender data here and hands its result back through submitAddress.
 * FormStepContract ties a step's own Next handler to the wizard's submitStep.
 */
package host

import mk.SignUpStepFragment
import rk.AddressRegistrationData
import rk.GenderRegistrationData
import signup.SignupStep

/** The sign-up host as the address step sees it: where the panelist is, what the gender step gave, and where to go. */
interface SignupActivityHost {
    val countryCode: String
    val regionCode: String
    val genderData: GenderRegistrationData?
    fun setLoading(loading: Boolean)
    fun finishSignup()
    fun openUrl(url: String)
    fun showMessage(title: String?, message: String)
    fun submitAddress(addressRegistrationData: AddressRegistrationData)
}

/** A form step that the host's Next submits. */
interface FormStepContract : SignUpStepFragment {
    fun onNextClicked()

    /**
     * Routing submitStep to onNextClicked makes the host's Next button and the step's own Next
     * logic always run the same code.
     */
    override fun submitStep() = onNextClicked()

    /** A form step that hears Back before the host. */
    interface FormStepCallback : SignupStep.BackHandler
}
