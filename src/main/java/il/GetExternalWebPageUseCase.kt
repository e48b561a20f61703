/*
 * Fetches a panel page's HTML through the repository. Any reported error becomes an ErrorResult
 * via failureOf, even if data also came back. Otherwise the data is returned, as an empty string
 * when none arrived.
 */
package il

import base.Result
import failure.failureOf
import jl.ExternalWebPageRequest
import repository.DrupalRepository
import javax.inject.Inject

/** Fetches a page of the panel site (its HTML) from the content server. */
class GetExternalWebPageUseCase @Inject constructor(private val repository: DrupalRepository) {
    suspend fun execute(request: ExternalWebPageRequest): Result<String> {
        val result = repository.getExternalWebPage(request.url)
        return result.error?.let { Result.ErrorResult(failureOf(it)) } ?: Result.Success(result.data.orEmpty())
    }
}
