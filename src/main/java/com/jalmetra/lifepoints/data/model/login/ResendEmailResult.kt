package com.jalmetra.lifepoints.data.model.login

import com.google.gson.annotations.SerializedName as c_2

/**
 * The panelist sits two levels deep, under data and then panelist.
 */
data class ResendEmailResult(
    @field:c_2("data") val data: ResendEmailDetails)
