/*
 * Posts a survey-satisfaction offer or response to the given url for a panelist. Both calls go
 * through read, so failures come back in the RepositoryResult instead of being thrown.
 */
package repository

import com.jalmetra.lifepoints.core.network.ApiClient
import com.jalmetra.lifepoints.data.model.ssqOffer.SSQOfferRequest
import com.jalmetra.lifepoints.data.model.ssqResponse.SSQResponseRequest

/** The survey-satisfaction service: a health survey offered after a survey, and its answers. */
class SmartScreenRepository @javax.inject.Inject constructor(client: ApiClient) {
    private val api = client.smartScreenApi

    suspend fun saveSsqOffer(request: SSQOfferRequest, url: String, panelistId: Int) = read { api.saveOffer(url, panelistId, request) }

    suspend fun saveSsqResponse(request: SSQResponseRequest, url: String, panelistId: Int) = read { api.saveResponse(url, panelistId, request) }
}
