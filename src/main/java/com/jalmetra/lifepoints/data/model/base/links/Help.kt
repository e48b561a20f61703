/*
 * Holds the href string that Gson reads from a JSON help link object.
 */
package com.jalmetra.lifepoints.data.model.base.links

import com.google.gson.annotations.SerializedName

data class Help(
    @SerializedName("href")
    val href: String?
)
