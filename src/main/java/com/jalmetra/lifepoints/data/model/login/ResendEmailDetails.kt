/*
 * Wraps the panelist object nested in a resend-email response's data field.
 */
package com.jalmetra.lifepoints.data.model.login

import com.jalmetra.lifepoints.data.model.panelist.Panelist
import com.google.gson.annotations.SerializedName

data class ResendEmailDetails(@field:SerializedName("panelist") val panelist: Panelist)
