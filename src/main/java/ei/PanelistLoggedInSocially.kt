/*
 * Reads and writes the flag that records whether the panelist on this device signed in through a
 * social account. Both use cases act directly on the same local data source property, so a value
 * set by one is what the other returns.
 */
package ei

import base.UseCaseResult
import usecase.PanelistLocalDataSource

/** Whether the panelist kept on the device signed in through a social account. */
class GetPanelistLoggedInSociallyUseCase @javax.inject.Inject constructor(private val localDataSource: PanelistLocalDataSource) {
    /**
     * Never reports an error; it always wraps the stored flag in Success.
     */
    suspend fun execute(): UseCaseResult<Boolean> = UseCaseResult.Success(localDataSource.loggedInSocially)

    /**
     * Lets the use case be called like a function; it gives the same result as execute.
     */
    suspend operator fun invoke(): UseCaseResult<Boolean> = execute()
}

/** Records whether the panelist signed in through a social account. */
class SetPanelistLoggedInSociallyUseCase @javax.inject.Inject constructor(private val localDataSource: PanelistLocalDataSource) {
    suspend operator fun invoke(loggedInSocially: Boolean) {
        localDataSource.loggedInSocially = loggedInSocially
    }
}
