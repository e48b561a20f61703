package com.jalmetra.lifepoints.data.model.login

import com.jalmetra.lifepoints.data.model.base.nuDetect.NuDetect
import com.jalmetra.lifepoints.data.model.extToken.Token
import com.jalmetra.lifepoints.data.model.panelist.Panelist
import com.google.gson.annotations.SerializedName as c_2

/**
 * Only panelist and token may be null, so callers must check them before use; property token
 * carries the tokenInfo tag.
 */
data class SocialLoginResponse (
    @c_2("ipCheck")
    val ipCheck : Boolean,
    @c_2("lsId")
    val lsId : String,
    @c_2("loggedInAcceptLanguage")
    val loggedInAcceptLanguage: String,
    @c_2("panelist")
    val panelist : Panelist?,
    @c_2("tokenInfo")
    val token : Token?,
    @c_2("nudetect")
    val nuDetect : NuDetect

)
