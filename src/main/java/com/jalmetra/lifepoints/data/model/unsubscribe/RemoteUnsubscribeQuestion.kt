/*
 * Pairs a question id with an optional answer; the Transient fields hintId and type are left out
 * when Gson serializes it.
 */
package com.jalmetra.lifepoints.data.model.unsubscribe

import com.google.gson.annotations.SerializedName

data class RemoteUnsubscribeQuestion(
    @SerializedName("question") val id: String,
    @SerializedName("answer") val answer: String? = null,
    @Transient val hintId: String? = null,
    @Transient val type: String,
)
