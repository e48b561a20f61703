/*
 * Carries one href string, which is left null when the JSON omits it.
 */
package com.jalmetra.lifepoints.data.model.api_results

import com.google.gson.annotations.SerializedName

data class SelfXXX(
    @SerializedName("href")
    val href: String?
)
