/*
 * Models a country from JSON, with its code and IP as optional strings.
 */
package com.jalmetra.lifepoints.data.model.panelistIpAndCountry

import com.google.gson.annotations.SerializedName

data class Country(
    @SerializedName("country_code") val countryCode: String?,
    @SerializedName("country_ip") val countryIp: String?
)
