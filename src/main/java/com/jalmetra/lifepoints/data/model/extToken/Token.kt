/*
 * Gson binding for a token response; four fields accept either camelCase or snake_case keys.
 */
package com.jalmetra.lifepoints.data.model.extToken

import com.google.gson.annotations.SerializedName

/**
 * Gson fills fields reflectively, so a missing key can still leave a non-null property null;
 * panelistId, typed Any, parses 42 as Double 42.0 and "42" as a String.
 */
data class Token(
    @SerializedName(value = "accessToken", alternate = ["access_token"])
    var accessToken: String,
    @SerializedName("code")
    val code: Int,
    @SerializedName(value = "expiresIn", alternate = ["expires_in"])
    val expiresIn: String,
    @SerializedName("id")
    val id: String,
    @SerializedName("jti")
    val jti: String,
    @SerializedName("organization")
    val organization: String,
    @SerializedName("panelistId")
    val panelistId: Any,
    @SerializedName(value = "refreshToken", alternate = ["refresh_token"])
    var refreshToken: String,
    @SerializedName("scope")
    val scope: String,
    @SerializedName(value = "tokenType", alternate = ["token_type"])
    val tokenType: String
)
