/*
 * Gathers the unsubscribe answers into one report; unsubscribeSource is "Portal" unless the caller
 * passes another value.
 */
package com.jalmetra.lifepoints.data.model.unsubscribe

import com.google.gson.annotations.SerializedName

data class RemoteUnsubscribeReport(
    @SerializedName("unsubscribeAnswers") val questions: List<RemoteUnsubscribeQuestion>,
    @SerializedName("unsubscribeSource") val unsubscribeSource: String = "Portal",
)
