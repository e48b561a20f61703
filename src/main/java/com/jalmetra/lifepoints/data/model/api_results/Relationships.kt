/*
 * Gson model that reads nullable city and state local code objects from snake_case keys.
 */
package com.jalmetra.lifepoints.data.model.api_results

import com.google.gson.annotations.SerializedName

data class Relationships(
    @SerializedName("city_local_code")
    val cityLocalCode: CityLocalCode?,
    @SerializedName("state_local_code")
    val stateLocalCode: StateLocalCode?
)
