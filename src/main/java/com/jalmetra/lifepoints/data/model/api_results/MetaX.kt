/*
 * Gson model of a meta object whose only content is a nullable links entry.
 */
package com.jalmetra.lifepoints.data.model.api_results

import com.google.gson.annotations.SerializedName

data class MetaX(
    @SerializedName("links")
    val links: LinksXXX?
)
