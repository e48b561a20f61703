/*
 * Gson model of a login response that holds an IP-check flag, the accepted language, the panelist
 * and the token, with the token read from the tokenInfo key.
 */
package com.jalmetra.lifepoints.data.model.api_results

import com.jalmetra.lifepoints.data.model.extToken.Token
import com.jalmetra.lifepoints.data.model.panelist.Panelist
import com.google.gson.annotations.SerializedName

data class LoginResult(
    @SerializedName("ipCheck")
    val ipCheck: Boolean,
    @SerializedName("loggedInAcceptLanguage")
    val loggedInAcceptLanguage: String?,
    @SerializedName("panelist")
    val panelist: Panelist?,
    @SerializedName("tokenInfo")
    val token: Token?
)
