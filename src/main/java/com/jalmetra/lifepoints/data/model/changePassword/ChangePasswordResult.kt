package com.jalmetra.lifepoints.data.model.changePassword

import com.jalmetra.lifepoints.data.model.base.nuDetect.NuDetect
import com.google.gson.annotations.SerializedName

/**
 * The JSON key is all lower case, "nudetect", unlike "nuDetect" in ChangePasswordRequest.
 */
data class ChangePasswordResult(
    @SerializedName("nudetect")
    val nuDetect: NuDetect
)
