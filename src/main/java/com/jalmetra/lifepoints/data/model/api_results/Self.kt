/*
 * Gson model of a self link that holds its nullable href string.
 */
package com.jalmetra.lifepoints.data.model.api_results

import com.google.gson.annotations.SerializedName

data class Self(
    @SerializedName("href")
    val href: String?
)
