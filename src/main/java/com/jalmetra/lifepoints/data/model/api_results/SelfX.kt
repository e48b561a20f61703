/*
 * Holds one nullable href string that Gson fills from the JSON key "href".
 */
package com.jalmetra.lifepoints.data.model.api_results

import com.google.gson.annotations.SerializedName

data class SelfX(
    @SerializedName("href")
    val href: String?
)
