/*
 * Holds the access and refresh tokens parsed by Gson, accepting either camelCase or snake_case
 * JSON keys for each.
 */
package com.jalmetra.lifepoints.data.model.refreshToken

import com.google.gson.annotations.SerializedName

data class RefreshTokenResult(

    @field:SerializedName(value = "accessToken", alternate = ["access_token"]) val accessToken: String,
    @field:SerializedName(value = "refreshToken", alternate = ["refresh_token"]) val refreshToken : String

)
