package ei

import base.Result2
import usecase.PanelistLocalDataSource

/** Whether the panelist kept on the device signed in through a social account. */
class GetPanelistLoggedInSociallyUseCase @javax.inject.Inject constructor(private val localDataSource: PanelistLocalDataSource) {
    suspend fun execute(): Result2<Boolean> = Result2.Success(localDataSource.loggedInSocially)

    suspend operator fun invoke(): Result2<Boolean> = execute()
}

/** Records whether the panelist signed in through a social account. */
class SetPanelistLoggedInSociallyUseCase @javax.inject.Inject constructor(private val localDataSource: PanelistLocalDataSource) {
    suspend operator fun invoke(loggedInSocially: Boolean) {
        localDataSource.loggedInSocially = loggedInSocially
    }
}
