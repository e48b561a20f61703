/*
 * Declares two contracts of the sign-up wizard. SignUpCallbacks is what each step fragment asks of
 * its host: the country, locale and IP, the data collected so far, one submit per step, and shared
 * UI such as alerts, loading and the Next button's state. SignUpStepFragment is what the host asks
 * of a step when Next is pressed.
 */
package mk

import rk.AddressRegistrationData
import rk.GenderRegistrationData
import rk.PasswordRegistrationData
import rk.RegistrationData

/** What the sign-up wizard's host activity gives its step fragments. */
interface SignUpCallbacks {
    fun countryCode(): String
    fun defaultLocale(): String
    fun ipAddress(): String
    fun passwordData(): PasswordRegistrationData
    fun registrationData(): RegistrationData
    fun genderData(): GenderRegistrationData
    fun addressData(): AddressRegistrationData
    fun submitRegistration(registrationData: RegistrationData)
    fun submitGender(genderRegistrationData: GenderRegistrationData)
    fun submitAddress(addressRegistrationData: AddressRegistrationData)
    fun submitPassword(passwordRegistrationData: PasswordRegistrationData)
    fun restartApp()
    /**
     * The title defaults to null, so a step can pass only a message.
     */
    fun showAlert(title: String? = null, message: String)
    fun showLoading(show: Boolean)
    fun setNextEnabled(enabled: Boolean)
    fun navigateToWhyJoin(token: String, panelistId: Int)
}

/** A wizard step that the host's Next button submits. */
interface SignUpStepFragment {
    fun submitStep()

    /** A step that handles Back itself. */
    interface BackHandler {
        fun consumesBackPress(): Boolean
    }
}
