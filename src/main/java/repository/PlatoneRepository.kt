/*
 * Sends the whole list of shown-survey records in one request through read, which returns any
 * failure as the result's error instead of throwing it.
 */
package repository

import com.jalmetra.lifepoints.core.network.ApiClient
import com.jalmetra.lifepoints.data.model.surveysViewed.SurveyDisplayedRequest

/** Survey tracking: records the surveys the dashboard showed. */
class PlatoneRepository @javax.inject.Inject constructor(client: ApiClient) {
    private val api = client.platoneApi

    suspend fun trackDisplayedSurveys(requests: List<SurveyDisplayedRequest>) = read { api.displayed(requests) }
}
