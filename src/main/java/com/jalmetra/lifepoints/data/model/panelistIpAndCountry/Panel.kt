/*
 * Describes one panel offered for a country, mapping snake_case JSON keys to camelCase properties.
 */
package com.jalmetra.lifepoints.data.model.panelistIpAndCountry

import com.google.gson.annotations.SerializedName

data class Panel(
    @SerializedName("accept_language") val acceptLanguage: String?,
    @SerializedName("country_abbrev") val countryAbbrev: String?,
    @SerializedName("is_default") val isDefault: Boolean?,
    @SerializedName("name") val name: String?,
    @SerializedName("panel_available") val panelAvailable: Boolean?,
    @SerializedName("tid") val tid: String?,
    @SerializedName("uuid") val uuid: String?
)
