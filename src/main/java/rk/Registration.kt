/*
 * Plain holders for what each sign-up step collects. Every field defaults to an empty string, so a
 * step's data can be created before anything is typed and then copied as fields are filled.
 */
package rk

/** The sign-up wizard's steps, in the order a normal sign-up takes them. */
enum class RegistrationStep { BASIC_INFO, PASSWORD, GENDER, ADDRESS, TERMS_AND_CONDITIONS }

/** The basic-info step: name, e-mail and date of birth. */
data class RegistrationData(val firstName: String = "", val lastName: String = "", val email: String = "", val dateOfBirth: String = "")

data class PasswordRegistrationData(val password: String = "")

data class GenderRegistrationData(val gender: String = "")

data class AddressRegistrationData(
    val address1: String = "", val address2: String = "", val state: String = "", val city: String = "", val zip: String = ""
)
