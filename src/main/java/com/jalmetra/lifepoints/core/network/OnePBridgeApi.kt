/*
 * Declares the two help-center calls for Retrofit; both answer with a Zendesk payload inside
 * APIResult.
 */
package com.jalmetra.lifepoints.core.network

import com.jalmetra.lifepoints.data.model.base.APIResult
import com.jalmetra.lifepoints.data.model.helpCenterRedeemUrl.APIActivity
import com.jalmetra.lifepoints.data.model.helpCenterUrl.Zendesk
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

/** The bridge server (help-center addresses). */
@JvmSuppressWildcards
interface OnePBridgeApi {
    @GET("bridge/panelists/{id}/zendesk")
    suspend fun zendeskUrl(@Path("id") panelistId: String): APIResult<Zendesk>

    /**
     * The topic is a second path segment, and the APIActivity is sent as the JSON body.
     */
    @POST("bridge/panelists/{id}/help/{topic}")
    suspend fun helpUrl(@Path("id") panelistId: String, @Path("topic") topic: String, @Body activity: APIActivity): APIResult<Zendesk>
}
