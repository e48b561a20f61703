/*
 * Gson maps the JSON key "href" into a single nullable string.
 */
package com.jalmetra.lifepoints.data.model.api_results

import com.google.gson.annotations.SerializedName

data class SelfXX(
    @SerializedName("href")
    val href: String?
)
