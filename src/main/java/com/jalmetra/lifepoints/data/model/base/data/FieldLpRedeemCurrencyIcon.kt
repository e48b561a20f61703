package com.jalmetra.lifepoints.data.model.base.data

import com.jalmetra.lifepoints.data.model.base.links.Links

import com.google.gson.annotations.SerializedName as c_2

/**
 * Wraps one nullable Data with nullable Links, like the other relationship holders.
 */
data class FieldLpRedeemCurrencyIcon(
    @c_2("data") val `data`: Data?,
    @c_2("links") val links: Links?,
)
