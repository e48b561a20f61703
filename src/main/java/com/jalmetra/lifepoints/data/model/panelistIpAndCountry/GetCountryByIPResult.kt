/*
 * Maps a country-by-IP lookup: an optional country, the IP and an optional panel list.
 */
package com.jalmetra.lifepoints.data.model.panelistIpAndCountry

import com.google.gson.annotations.SerializedName

data class GetCountryByIPResult(
    @SerializedName("country") val country: Country?,
    @SerializedName("ip") val ip: String?,
    @SerializedName("panel_list") val panelList: List<Panel>?
)
