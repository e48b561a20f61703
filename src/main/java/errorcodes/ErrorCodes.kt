/*
 * Turns a failed call's Throwable into the string resource of the message to show. getErrorCode
 * sorts errors into four outcomes: no connection, server down, a general server-reported error,
 * and unknown. The redeem, help-centre and panelist variants build on that result. The enums group
 * codes by feature. Since each value is a resource id, a code from one enum can be compared
 * directly with a code from another.
 */
package errorcodes

import com.jalmetra.lifepoints.R
import com.jalmetra.lifepoints.data.exception.JsonRpcException
import java.io.IOException

/**
 * Maps a failed call's error to an error code. Each code's value is the string resource of the
 * message shown for it, so codes from different families compare equal when they mean the same.
 */
object ErrorCodes {
    /**
     * The codes that getErrorCode and its variants return, among others.
     */
    enum class ErrorCode(val value: Int) {
        ERR_UNKNOWN(R.string.err_unknown), ERR_NO_INTERNET(R.string.err_no_internet),
        ERR_SERVER_DOWN(R.string.err_server_down), ERR_GENERAL(R.string.err_general),
        ERR_INVALID_PARAMETERS(R.string.err_invalid_parameters), ERR_EMAIL_ALREADY_EXISTS(R.string.err_email_already_exists),
        ERR_WRONG_PASSWORD(R.string.err_wrong_password), WRONG_EMAIL(R.string.err_wrong_email)
    }
    /**
     * Its values are the same resources as ErrorCode's matching entries, so for example
     * GeneralError.ERR_GENERAL.value equals ErrorCode.ERR_GENERAL.value.
     */
    enum class GeneralError(val value: Int) {
        ERR_GENERAL(R.string.err_general), ERR_NO_INTERNET(R.string.err_no_internet),
        ERR_SERVER_DOWN(R.string.err_server_down), ERR_UNKNOWN(R.string.err_unknown)
    }
    /**
     * Used by getRedeemErrorCode in place of ERR_GENERAL.
     */
    enum class RedeemError(val value: Int) { ERR_UNAVAILABLE(R.string.err_unavailable) }
    /**
     * ERR_WRONG_EMAIL and WRONG_EMAIL share one resource, so their values are equal and cannot be
     * told apart by value.
     */
    enum class EmailErrorCode(val value: Int) {
        ERR_WRONG_EMAIL(R.string.err_wrong_email), WRONG_EMAIL(R.string.err_wrong_email),
        RESEND_EMAIL(R.string.err_resend_email), INVALID_SOCIAL_EMAIL(R.string.err_invalid_social_email),
        ERR_EMAIL_ALREADY_EXISTS(R.string.err_email_already_exists)
    }

    /** JSON-RPC's server-error range and its internal error: the service itself is failing. */
    private fun isServerDown(code: Int) = code in -32099..-32000 || code == -32603

    /**
     * No connection (an IOException) gives ERR_NO_INTERNET; an error the server reports gives
     * ERR_SERVER_DOWN when the server itself fails, else ERR_GENERAL; anything else ERR_UNKNOWN.
     */
    fun getErrorCode(error: Throwable?): Int = when {
        // An IOException is checked before any server error, so a dropped connection always reads
        // as no internet.
        error is IOException -> ErrorCode.ERR_NO_INTERNET.value
        // For example, a JSON-RPC code of -32001 or -32603 gives server down, while -32602 falls
        // through to the general error on the next line.
        error is JsonRpcException && isServerDown(error.error.code) -> ErrorCode.ERR_SERVER_DOWN.value
        error is JsonRpcException -> ErrorCode.ERR_GENERAL.value
        else -> ErrorCode.ERR_UNKNOWN.value
    }

    /** As [getErrorCode], but an error the server reports about a redemption means it is unavailable. */
    fun getRedeemErrorCode(error: Throwable?): Int =
        getErrorCode(error).let { if (it == ErrorCode.ERR_GENERAL.value) RedeemError.ERR_UNAVAILABLE.value else it }

    /**
     * Unlike getErrorCode, which maps null to ERR_UNKNOWN, this returns null for a null error, so
     * callers can tell "no error" apart.
     */
    fun getHelpCenterErrorCode(error: Throwable?): Int? = error?.let { getErrorCode(it) }
    /**
     * Like the help-centre variant: null in gives null out, and anything else gives getErrorCode's
     * result.
     */
    fun getPanelistErrorCode(error: Throwable?): Int? = error?.let { getErrorCode(it) }
}
