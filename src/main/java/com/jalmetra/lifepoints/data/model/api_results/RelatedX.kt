/*
 * Gson model of a related link, shaped like Related, with a nullable href.
 */
package com.jalmetra.lifepoints.data.model.api_results

import com.google.gson.annotations.SerializedName

data class RelatedX(
    @SerializedName("href")
    val href: String?
)
