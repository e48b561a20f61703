/*
 * Gson model of a token refresh response; each token is read from either its camelCase key or its
 * snake_case alternate key.
 */
package com.jalmetra.lifepoints.data.model.api_results

import com.google.gson.annotations.SerializedName

data class RefreshTokenResult(
    @SerializedName(value = "accessToken", alternate = ["access_token"])
    val accessToken: String?,
    @SerializedName(value = "refreshToken", alternate = ["refresh_token"])
    val refreshToken: String?
)
