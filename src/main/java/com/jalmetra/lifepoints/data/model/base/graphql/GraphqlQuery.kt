/*
 * Gson body pairing GraphQL query text with an optional variables string, null by default.
 */
package com.jalmetra.lifepoints.data.model.base.graphql

import com.google.gson.annotations.SerializedName

data class GraphqlQuery(@SerializedName("query") val query: String,
                        @SerializedName("variables") val map: String? = null
)
