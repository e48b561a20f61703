/*
 * Picks the target screen from the opening link's path and query. The path is lowercased and
 * tested in a fixed order, the query is parsed into a DeepLink, and a link without a token is
 * dropped unless it is a survey invite.
 */
package util

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.jalmetra.lifepoints.data.model.base.DeepLink

/**
 * Turns the link the app was opened with into the intent for the screen that handles it:
 * registration confirmation, password reset, survey invite or e-mail change. The screen gets the link's
 * parameters as a [DeepLink] in the "deepLink" extra.
 */
object DeepLinkRouter {
    const val EXTRA_DEEP_LINK = "deepLink"
    private const val SCREENS = "com.jalmetra.lifepoints.ui.activity."
    const val CONFIRM_REGISTER = SCREENS + "ConfirmRegisterActivity"
    const val RESET_PASSWORD = SCREENS + "ResetPassword"
    const val CONFIRM_SURVEY_INVITE = SCREENS + "ConfirmSurveyInviteActivity"
    const val CONFIRM_CHANGE_EMAIL = SCREENS + "ConfirmChangeEmailActivity"

    /**
     * The intent for the screen the link in [intent] leads to, or null when there is no link, it
     * names no known screen, lacks the token its screen needs, or the config is not valid.
     */
    @JvmStatic
    fun resolve(activity: Activity, intent: Intent, configValid: Boolean): Intent? {
        val uri = intent.data ?: return null
        if (!configValid) return null
        val deepLink = parse(uri)
        val path = uri.path.orEmpty().lowercase()
        // The order decides overlaps. A path such as /confirm-reset goes to password reset, and
        // /confirm-change-email goes to e-mail change, because "change-email" is tested before
        // "confirm". A resetPasswordToken or a true doi flag chooses its screen even when the path
        // names none.
        val screen = when {
            path.contains("reset") || deepLink.resetPasswordToken != null -> RESET_PASSWORD
            path.contains("invite") -> CONFIRM_SURVEY_INVITE
            path.contains("change-email") -> CONFIRM_CHANGE_EMAIL
            path.contains("confirm") || path.contains("register") || deepLink.doi -> CONFIRM_REGISTER
            else -> return null
        }
        // Only survey invites may lack a token. token already falls back to resetPasswordToken, so
        // a reset link carrying just that parameter passes.
        if (screen != CONFIRM_SURVEY_INVITE && deepLink.token.isEmpty()) return null
        return Intent().setClassName(activity, screen).putExtra(EXTRA_DEEP_LINK, deepLink)
    }

    private fun parse(uri: Uri): DeepLink {
        // Empty query values count as absent, so "token=" behaves like no token at all.
        fun param(name: String): String? = uri.getQueryParameter(name)?.takeIf { it.isNotEmpty() }
        val resetToken = param("resetPasswordToken")
        // The doi and isJade flags are true only for the text "true" in any case; a missing or
        // other value gives false. addressCheck stays null when absent.
        return DeepLink(
            link = uri.toString(),
            locale = param("locale"),
            token = param("token") ?: resetToken ?: "",
            email = param("email"),
            addressCheck = param("addressCheck")?.toBoolean(),
            joinType = param("joinType"),
            otp = param("otp"),
            resetPasswordToken = resetToken,
            isJade = param("isJade").toBoolean(),
            redemptionType = param("redemptionType"),
            doi = param("doi").toBoolean()
        )
    }
}
