/*
 * Response model that reads a NuDetect object from the all-lowercase JSON key nudetect, not the
 * camel-case nuDetect used in the request.
 */
package com.jalmetra.lifepoints.data.model.forgotPassword

import com.jalmetra.lifepoints.data.model.base.nuDetect.NuDetect
import com.google.gson.annotations.SerializedName

data class ForgotPasswordResult (
    @SerializedName("nudetect")
    val nuDetect: NuDetect
)
