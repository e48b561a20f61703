/*
 * Plain value holders for a why-join answer, a token login's session, the user info to save and a
 * notification-token registration. The nullable country code, IP address and config version may be
 * absent.
 */
package bk

import com.jalmetra.lifepoints.data.model.extToken.Token
import com.jalmetra.lifepoints.data.model.panelist.Panelist

data class SendWhyJoinParams(val panelistId: Int, val answer: String)

/** A token login's result: the panelist, their access token, the session id and the address used. */
data class UserSession(val user: Panelist, val token: Token, val lsId: String, val ipAddress: String?)

data class SaveUserInfoParams(val user: Panelist, val token: Token, val countryCode: String?, val ipAddress: String?, val configVersion: String?)

data class RegisterNotificationTokenParams(val panelistId: Int, val userName: String, val locale: String, val countryCode: String?)
