/*
 * Each call goes through read. The two help-address calls differ only in the kind string, "redeem"
 * or "survey". They read data.url inside read, so anything thrown while getting the address is
 * caught too, and callers receive just the string.
 */
package repository

import com.jalmetra.lifepoints.core.network.OnePBridgeApi
import com.jalmetra.lifepoints.data.model.base.APIResult
import com.jalmetra.lifepoints.data.model.helpCenterRedeemUrl.APIActivity
import com.jalmetra.lifepoints.data.model.helpCenterUrl.Zendesk

/** The bridge server: the signed-in help-center addresses for a panelist, and for an activity they ask about. */
class OnePBridgeRepository(private val api: OnePBridgeApi) {
    suspend fun getZendeskUrl(panelistId: String): RepositoryResult<APIResult<Zendesk>> = read { api.zendeskUrl(panelistId) }

    suspend fun getHelpRedeemAndRolURL(panelistId: String, activity: APIActivity): RepositoryResult<String> =
        read { api.helpUrl(panelistId, "redeem", activity).data.url }

    suspend fun getHelpSurveyURL(panelistId: String, activity: APIActivity): RepositoryResult<String> =
        read { api.helpUrl(panelistId, "survey", activity).data.url }
}
