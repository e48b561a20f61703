package com.jalmetra.lifepoints.data.model.login

import com.jalmetra.lifepoints.data.model.base.nuDetect.NuDetect
import com.jalmetra.lifepoints.data.model.extToken.Token
import com.jalmetra.lifepoints.data.model.panelist.Panelist
import com.google.gson.annotations.SerializedName as c_2

/**
 * No field is nullable. The property token carries the tag tokenInfo and nuDetect carries
 * nudetect, so these names differ from their tags.
 */
data class LoginResult(
    @field:c_2("ipCheck") val ipCheck: Boolean,
    @field:c_2("lsId") val lsId: String,
    @field:c_2("loggedInAcceptLanguage") val loggedInAcceptLanguage: String,
    @field:c_2("panelist") val panelist: Panelist,
    @field:c_2("tokenInfo") val token: Token,
    @field:c_2("nudetect") val nuDetect : NuDetect
)
