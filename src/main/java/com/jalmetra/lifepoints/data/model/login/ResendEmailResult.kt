/*
 * Top-level resend-email response, whose data key holds the panelist wrapper.
 */
package com.jalmetra.lifepoints.data.model.login

import com.google.gson.annotations.SerializedName

data class ResendEmailResult(
    @field:SerializedName("data") val data: ResendEmailDetails)
