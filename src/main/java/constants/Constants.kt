/*
 * Gathers the login error codes, each carrying a string resource id as its value; callers compare
 * and pass on that id, as the forgot-password screen does with ERR_MEMBERSHIP_CANCELLED. Some
 * entries reuse the ids from ErrorCodes instead of their own strings.
 */
package constants

import com.jalmetra.lifepoints.R
import errorcodes.ErrorCodes

object Constants {
    /** The app's login error codes; each value is the string resource of its message. */
    enum class ErrorCode(val value: Int) {
        MEMBERSHIP_NOT_AVAILABLE(R.string.error_membership_not_available),
        ERR_MEMBERSHIP_CANCELLED(R.string.error_membership_cancelled),
        MEMBERSHIP_NOT_QUALIFIED(R.string.error_membership_not_qualified),
        MULTIPLE_IP_SESSION_SHARE(R.string.error_multiple_ip_session_share),
        COUNTRY_NOT_AVAILABLE(R.string.error_country_not_available),
        /**
         * Shares the captcha-required message, so its value equals the id that the reset screen
         * sets directly for a captcha.
         */
        CAPTCHA_FAILED(R.string.error_captcha_required),
        SOMETHING_WENT_WRONG(R.string.something_went_wrong),
        RESEND_EMAIL(ErrorCodes.EmailErrorCode.RESEND_EMAIL.value),
        ERR_NO_INTERNET(ErrorCodes.ErrorCode.ERR_NO_INTERNET.value),
        ERR_EMAIL_ALREADY_EXISTS(ErrorCodes.ErrorCode.ERR_EMAIL_ALREADY_EXISTS.value),
        WRONG_PASSWORD(ErrorCodes.ErrorCode.ERR_WRONG_PASSWORD.value),
        WRONG_EMAIL(ErrorCodes.ErrorCode.WRONG_EMAIL.value)
    }
}
