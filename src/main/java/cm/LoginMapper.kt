/*
 * Maps account-server error codes onto the app's Constants codes so the screens show one message
 * per case. Several server codes share a target. Any code not listed, including MAINTENANCE and
 * INVALID_TOKEN, falls to SOMETHING_WENT_WRONG.
 */
package cm

import constants.Constants
import javax.inject.Inject

/** Turns the account server's error codes into the app's error codes (whose values are the messages shown). */
class LoginMapper @Inject constructor() {
    /** The codes in the body of the account server's error answers. */
    enum class ErrorCode(val value: Int) {
        WRONG_PASSWORD(1001), WRONG_EMAIL(1002), ERR_EMAIL_ALREADY_EXISTS(1003), ACCOUNT_LOCKED(1004),
        ACCOUNT_SUSPENDED(1005), MAINTENANCE(1006), INVALID_TOKEN(1007), EMAIL_NOT_CONFIRMED(1008),
        CAPTCHA_REQUIRED(1009), CAPTCHA_FAILED(1010)
    }

    /** The app's code for a server code; null for one the screens show no message for. */
    fun map(code: Int?): Int? = when (code) {
        ErrorCode.WRONG_PASSWORD.value -> Constants.ErrorCode.WRONG_PASSWORD.value
        ErrorCode.WRONG_EMAIL.value -> Constants.ErrorCode.WRONG_EMAIL.value
        ErrorCode.ERR_EMAIL_ALREADY_EXISTS.value -> Constants.ErrorCode.ERR_EMAIL_ALREADY_EXISTS.value
        ErrorCode.ACCOUNT_LOCKED.value -> Constants.ErrorCode.MEMBERSHIP_NOT_AVAILABLE.value
        ErrorCode.ACCOUNT_SUSPENDED.value -> Constants.ErrorCode.ERR_MEMBERSHIP_CANCELLED.value
        ErrorCode.EMAIL_NOT_CONFIRMED.value -> Constants.ErrorCode.RESEND_EMAIL.value
        ErrorCode.CAPTCHA_REQUIRED.value, ErrorCode.CAPTCHA_FAILED.value -> Constants.ErrorCode.CAPTCHA_FAILED.value
        null -> null
        else -> Constants.ErrorCode.SOMETHING_WENT_WRONG.value
    }
}
