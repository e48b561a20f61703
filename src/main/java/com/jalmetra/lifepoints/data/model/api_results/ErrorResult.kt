/*
 * Gson model of an error body, with a message, a type and a messages field.
 */
package com.jalmetra.lifepoints.data.model.api_results

import com.google.gson.annotations.SerializedName

/**
 * Because messages is typed Any, Gson fills it with whatever generic value the JSON holds.
 */
data class ErrorResult(

    @field:SerializedName("message")
    val message: String?,

    @field:SerializedName("messages")
    val messages: Any?,

    @field:SerializedName("type")
    val type: String?
)
