/*
 * Holds a nullable href string that Gson reads from the matching JSON key.
 */
package com.jalmetra.lifepoints.data.model.api_results

import com.google.gson.annotations.SerializedName

data class SelfXXXX(
    @SerializedName("href")
    val href: String?
)
