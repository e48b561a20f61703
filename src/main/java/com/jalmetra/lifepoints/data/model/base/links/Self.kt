/*
 * Holds the href string that Gson reads from a JSON self link.
 */
package com.jalmetra.lifepoints.data.model.base.links

import com.google.gson.annotations.SerializedName

data class Self(
    @SerializedName("href")
    val href: String?
)
