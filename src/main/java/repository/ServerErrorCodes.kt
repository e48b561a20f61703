/*
 * Integer codes 1001 to 1009, one for each distinct error a server reports. They are compile-time
 * constants, so they can serve as when branches.
 */
package repository

/** The codes the panel servers put in an error answer's body (status, code, message). */
object ServerErrorCodes {
    const val WRONG_PASSWORD = 1001
    const val WRONG_EMAIL = 1002
    const val EMAIL_TAKEN = 1003
    const val ACCOUNT_LOCKED = 1004
    const val ACCOUNT_SUSPENDED = 1005
    const val MAINTENANCE = 1006
    const val INVALID_TOKEN = 1007
    const val EMAIL_NOT_CONFIRMED = 1008
    const val CAPTCHA_REQUIRED = 1009
}
