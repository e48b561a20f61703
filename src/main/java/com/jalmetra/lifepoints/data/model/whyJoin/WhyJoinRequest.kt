/*
 * Carries the registration source and the why-join answer, serialized by Gson under the annotated
 * keys.
 */
package com.jalmetra.lifepoints.data.model.whyJoin

import com.google.gson.annotations.SerializedName

data class WhyJoinRequest(
    @SerializedName("registrationSource")
    val registrationSource: String,
    @SerializedName("whyJoinAnswer")
    val whyJoinAnswer: String
)
