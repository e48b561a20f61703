/*
 * Holds a login response as Gson maps it: an ipCheck flag, lsId and language strings, and nested
 * panelist, token and nuDetect objects.
 */
package com.jalmetra.lifepoints.data.model.login

import com.jalmetra.lifepoints.data.model.base.nuDetect.NuDetect
import com.jalmetra.lifepoints.data.model.extToken.Token
import com.jalmetra.lifepoints.data.model.panelist.Panelist
import com.google.gson.annotations.SerializedName

/**
 * The token property reads the tokenInfo JSON key, because parsing follows the annotation strings
 * and not the property names.
 */
data class LoginResult(
    @field:SerializedName("ipCheck") val ipCheck: Boolean,
    @field:SerializedName("lsId") val lsId: String,
    @field:SerializedName("loggedInAcceptLanguage") val loggedInAcceptLanguage: String,
    @field:SerializedName("panelist") val panelist: Panelist,
    @field:SerializedName("tokenInfo") val token: Token,
    @field:SerializedName("nudetect") val nuDetect : NuDetect
)
