/*
 * Holds the href string that Gson reads from a JSON related link.
 */
package com.jalmetra.lifepoints.data.model.base.links

import com.google.gson.annotations.SerializedName

data class Related(
    @SerializedName("href")
    val href: String?
)
