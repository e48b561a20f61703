/*
 * Holds the Jade sign-in use cases, which all call the account repository. The migration check
 * stores a successful answer locally. Jade login sends an e-mail and password and writes the
 * returned token and lsId into AppConfig. Token login builds a UserSession from a one-time token.
 * Each use case turns the repository's result into the Result form its caller expects.
 */
package ak

import base.Result
import bk.CheckJadeUserMigrationRequest
import bk.JadeLoginRequest
import bk.TokenLoginParams
import bk.UserSession
import core.AppConfig
import repository.OnePAccountRepository
import uj.MigrationStateLocalDataSource
import javax.inject.Inject

/** Asks the account server whether the panelist's account has moved to Jade, and keeps the answer. */
class CheckJadeUserMigrationUseCase @Inject constructor(
    private val repository: OnePAccountRepository,
    private val migrationStateLocalDataSource: MigrationStateLocalDataSource
) {
    /**
     * The migration state is saved only on success. The repository's result, success or failure,
     * is returned unchanged.
     */
    suspend operator fun invoke(request: CheckJadeUserMigrationRequest): Result<Boolean> = when (request) {
        is CheckJadeUserMigrationRequest.ByEmail -> repository.checkJadeMigration(request.email).also {
            if (it is Result.Success) migrationStateLocalDataSource.saveMigrationState(it.data)
        }
    }
}

/** Signs a migrated panelist in with e-mail and password and keeps the session token. */
class JadeLoginUseCase @Inject constructor(private val repository: OnePAccountRepository) {
    suspend operator fun invoke(request: JadeLoginRequest): Result<Unit> {
        // The IP, advertising id and alternate panels are sent blank, the IP check is off, and a
        // missing session id or user agent is sent as empty text.
        val result = repository.loginWithParams(
            username = request.email, password = request.password, ipAddress = "", advertisingId = "",
            ipCheckRequired = false, sessionId = AppConfig.instance.sessionId ?: "", alternatePanels = "",
            rememberLogin = true, userAgent = AppConfig.instance.userAgent ?: "", loqateParams = null
        )
        return when (result) {
            is Result.Success -> {
                // A success with no data still succeeds here, leaving the token and lsId null in
                // AppConfig.
                AppConfig.instance.token = result.data.data?.token
                AppConfig.instance.lsId = result.data.data?.lsId
                Result.Success(Unit)
            }
            is Result.ServerError -> Result.Failure(result.error.code, result.error.message)
            is Result.Error -> Result.Failure(result.code, result.error.message)
            else -> result as? Result.Failure ?: Result.Failure()
        }
    }
}

/** Signs a panelist in with a one-time token (from a link or a finished sign-up). */
class TokenLoginUseCase @Inject constructor(private val repository: OnePAccountRepository) {
    suspend fun execute(params: TokenLoginParams): Result<UserSession> {
        val result = repository.tokenLogin(params.ipAddress, params.token, true, AppConfig.instance.userAgent ?: "")
        val data = result.data?.data
        // Success needs both no error and data present. Otherwise the repository's error, or a "No
        // login result" IllegalStateException when there is none, is returned.
        return if (result.error == null && data != null) Result.Success(UserSession(data.panelist, data.token, data.lsId, params.ipAddress))
        else Result.ErrorResult(result.error ?: IllegalStateException("No login result"))
    }
}
