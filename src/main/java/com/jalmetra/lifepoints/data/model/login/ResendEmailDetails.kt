package com.jalmetra.lifepoints.data.model.login

import com.jalmetra.lifepoints.data.model.panelist.Panelist
import com.google.gson.annotations.SerializedName as c_2

/**
 * Holds only the panelist. ResendEmailResult wraps this under the data tag.
 */
data class ResendEmailDetails(@field:c_2("panelist") val panelist: Panelist)
