/*
 * Holds the social login reply that Gson reads from JSON by the annotated keys, so tokenInfo lands
 * in token and nudetect in nuDetect.
 */
package com.jalmetra.lifepoints.data.model.login

import com.jalmetra.lifepoints.data.model.base.nuDetect.NuDetect
import com.jalmetra.lifepoints.data.model.extToken.Token
import com.jalmetra.lifepoints.data.model.panelist.Panelist
import com.google.gson.annotations.SerializedName

/**
 * Readers must handle a null panelist or token; Gson sets fields reflectively, so the non-null
 * types here are not checked when a key is absent.
 */
data class SocialLoginResponse (
    @SerializedName("ipCheck")
    val ipCheck : Boolean,
    @SerializedName("lsId")
    val lsId : String,
    @SerializedName("loggedInAcceptLanguage")
    val loggedInAcceptLanguage: String,
    @SerializedName("panelist")
    val panelist : Panelist?,
    @SerializedName("tokenInfo")
    val token : Token?,
    @SerializedName("nudetect")
    val nuDetect : NuDetect

)
