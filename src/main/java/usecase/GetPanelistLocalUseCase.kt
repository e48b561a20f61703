/*
 * Reads the signed-in panelist from PanelistLocalDataSource and wraps it in a PanelistResponse.
 * invoke and getPanelist return a Result, and execute returns a UseCaseResult.
 */
package usecase

import base.Result
import base.UseCaseResult
import localpanelist.PanelistResponse

/** The signed-in panelist kept on the device; an error when nobody is signed in. */
class GetPanelistLocalUseCase @javax.inject.Inject constructor(private val localDataSource: PanelistLocalDataSource) {
    suspend operator fun invoke(): Result<PanelistResponse> {
        // If nobody is stored, this returns a Failure carrying NO_PANELIST as its message.
        val panelist = localDataSource.getPanelist() ?: return Result.Failure(message = NO_PANELIST)
        return Result.Success(PanelistResponse(panelist))
    }

    suspend fun getPanelist(): Result<PanelistResponse> = invoke()

    suspend fun execute(): UseCaseResult<PanelistResponse> {
        // Here an empty store maps to EmptyFailure instead of a message.
        val panelist = localDataSource.getPanelist() ?: return UseCaseResult.ErrorResult(failure.EmptyFailure)
        return UseCaseResult.Success(PanelistResponse(panelist))
    }

    private companion object {
        const val NO_PANELIST = "No panelist signed in"
    }
}
