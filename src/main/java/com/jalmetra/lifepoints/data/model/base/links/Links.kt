/*
 * Groups the link objects Gson reads from a JSON links block, leaving any absent key's field null.
 */
package com.jalmetra.lifepoints.data.model.base.links

import com.google.gson.annotations.SerializedName

data class Links(
    @SerializedName("related")
    val related: Related?,
    @SerializedName("self")
    val self: Self?,
    @SerializedName("help")
    val help: Help?,
    @SerializedName("item:D6xR5Si")
    val itemD6xR5Si: ItemD6xR5Si?,
    @SerializedName("next")
    val next: Next?
)
