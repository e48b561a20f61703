/*
 * Gson model of a next link that holds its nullable href string.
 */
package com.jalmetra.lifepoints.data.model.api_results

import com.google.gson.annotations.SerializedName

data class Next(
    @SerializedName("href")
    val href: String?
)
