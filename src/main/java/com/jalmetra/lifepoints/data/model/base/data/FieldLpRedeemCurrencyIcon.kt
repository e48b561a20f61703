/*
 * Holds the "data" and "links" keys of a response as one Data entry and its Links, both nullable.
 */
package com.jalmetra.lifepoints.data.model.base.data

import com.jalmetra.lifepoints.data.model.base.links.Links

import com.google.gson.annotations.SerializedName

data class FieldLpRedeemCurrencyIcon(
    @SerializedName("data") val `data`: Data?,
    @SerializedName("links") val links: Links?,
)
