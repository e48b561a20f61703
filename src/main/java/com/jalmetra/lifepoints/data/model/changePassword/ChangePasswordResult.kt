package com.jalmetra.lifepoints.data.model.changePassword

import com.jalmetra.lifepoints.data.model.base.nuDetect.NuDetect
import com.google.gson.annotations.SerializedName as c_2

/**
 * The c_2 name is all lower case, "nudetect", unlike "nuDetect" in ChangePasswordRequest.
 */
data class ChangePasswordResult(
    @c_2("nudetect")
    val nuDetect: NuDetect
)
