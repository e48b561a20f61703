/*
 * Calls the account server through OnePApi and, on the sign-in paths, stores the returned panelist
 * in the local data source so getCurrentPanelist can answer without a request. Results come in
 * three shapes from this file's helpers. read wraps any exception in a RepositoryResult, call maps
 * exceptions to base Result cases, and rpc also lifts a JSON-RPC error out of a successful answer.
 * The stored panelist is written after a password, social or token login, and when a fetched
 * panelist has the same id as the stored one.
 */
package repository

import base.Result
import com.jalmetra.lifepoints.core.network.ApiClient
import com.jalmetra.lifepoints.core.network.OnePApi
import com.jalmetra.lifepoints.data.model.activities.Activity
import com.jalmetra.lifepoints.data.model.base.APIResult
import com.jalmetra.lifepoints.data.model.base.JsonRpcRequest
import com.jalmetra.lifepoints.data.model.base.JsonRpcResponse
import com.jalmetra.lifepoints.data.model.base.ListAPIResult
import com.jalmetra.lifepoints.data.model.login.LoginResult
import com.jalmetra.lifepoints.data.model.panelist.Panelist
import com.jalmetra.lifepoints.data.model.refreshToken.RefreshTokenResult
import com.jalmetra.lifepoints.data.model.surveyStatus.SurveyStatusAPIResult
import com.jalmetra.lifepoints.data.model.surveys.SurveyAPIResult
import retrofit2.HttpException
import usecase.PanelistLocalDataSource

/** The account server: login, the panelist, their surveys and activities. A signed-in panelist is kept on the device. */
class OnePAccountRepository(
    private val api: OnePApi,
    private val localDataSource: PanelistLocalDataSource
) {
    /**
     * Goes through rpc, so a JSON-RPC error in the answer becomes Result.Error. keepPanelist then
     * stores the panelist only while the result is still Success, so a rejected login never
     * overwrites the stored one.
     */
    suspend fun loginWithParams(
        username: String,
        password: String,
        ipAddress: String,
        advertisingId: String,
        ipCheckRequired: Boolean,
        sessionId: String,
        alternatePanels: String,
        rememberLogin: Boolean,
        userAgent: String,
        loqateParams: Any?
    ): Result<JsonRpcResponse<LoginResult>> = rpc {
        // The keys are the server's JSON-RPC param names and the method is "login". Values go in
        // as given, nulls included.
        api.login(
            JsonRpcRequest(
                params = mapOf(
                    "username" to username, "password" to password, "ipAddress" to ipAddress,
                    "advertisingId" to advertisingId, "ipCheckRequired" to ipCheckRequired,
                    "sessionId" to sessionId, "alternatePanels" to alternatePanels,
                    "rememberLogin" to rememberLogin, "userAgent" to userAgent, "loqateParams" to loqateParams
                ),
                method = "login"
            )
        )
    }.also { keepPanelist(it) }

    /**
     * Unlike the other logins, this one uses read. A JSON-RPC error is therefore thrown below and
     * caught by read, and it becomes the RepositoryResult's error carrying the server's message.
     */
    suspend fun tokenLogin(
        ip: String,
        token: String,
        autoLogin: Boolean,
        userAgent: String
    ): RepositoryResult<JsonRpcResponse<LoginResult>> = read {
        val response = api.tokenLogin(
            JsonRpcRequest(
                params = mapOf("ipAddress" to ip, "token" to token, "autoLogin" to autoLogin, "userAgent" to userAgent),
                method = "tokenLogin"
            )
        )
        // This check comes before the save, so a panelist is stored only from an answer with no
        // error.
        response.error?.let { throw IllegalStateException(it.message) }
        response.data?.panelist?.let { localDataSource.savePanelist(it) }
        response
    }

    /** The same token login, from a registration link. */
    suspend fun loginWithToken(ip: String, token: String, rememberMe: Boolean, userAgent: String) =
        tokenLogin(ip, token, rememberMe, userAgent)

    /**
     * Reads only the device copy and makes no request. It returns whatever the local data source
     * holds, which may be null.
     */
    fun getCurrentPanelist(): Panelist? = localDataSource.getPanelist()

    /**
     * The fetched panelist replaces the stored one only when their ids match. With no stored
     * panelist, or with another one stored, the device copy is left alone. For example, stored id
     * 42 and fetched id 42 saves, while stored 42 and fetched 7 does not.
     */
    suspend fun getPanelist(panelistId: String): RepositoryResult<APIResult<Panelist>> = read {
        api.getPanelist(panelistId).also { result ->
            if (localDataSource.getPanelist()?.panelistId == result.data.panelistId) localDataSource.savePanelist(result.data)
        }
    }

    /**
     * Same request and same storing rule as getPanelist.
     */
    suspend fun getPanelistDetails(panelistId: String) = getPanelist(panelistId)

    /** After a survey ends: reads the panelist again, so the points it was credited are kept on the device. */
    suspend fun syncBackend(panelistId: String) = getPanelist(panelistId)

    suspend fun getPanelistStatistics(panelistId: String) = read { api.getPanelistStatistics(panelistId) }

    /** The rewards site's sign-in link for this panelist (perks or merit). */
    suspend fun getPerks(panelistId: String) = read { api.getRedeemUrl(panelistId, "perks") }

    /**
     * Same redeem-url request as getPerks, with "merit" as the kind.
     */
    suspend fun getMerit(panelistId: String) = read { api.getRedeemUrl(panelistId, "merit") }

    suspend fun getActivities(panelistId: String): RepositoryResult<ListAPIResult<Activity>> =
        read { api.getActivities(panelistId) }

    suspend fun getSurveys(panelistId: String, token: String, language: String): RepositoryResult<APIResult<SurveyAPIResult>> =
        read { api.getSurveys(panelistId, token, language) }

    /** The status of the survey [projectId] that [respondentId] has just left; a finished one is credited. */
    suspend fun fetchSurveyStatus(
        projectId: String,
        respondentId: String,
        ip: String,
        rilKey: String?,
        complete: Boolean
    ): RepositoryResult<APIResult<SurveyStatusAPIResult>> = read {
        // The body is a plain map, so rilKey goes in as null when it is absent.
        api.surveyStatus(
            mapOf("projectId" to projectId, "respondentId" to respondentId, "ip" to ip, "rilKey" to rilKey, "complete" to complete)
        )
    }

    /**
     * Sends the e-mail and refresh token as a two-key map. The answer is only returned; nothing is
     * stored here.
     */
    suspend fun refreshToken(email: String, refreshToken: String): RepositoryResult<APIResult<RefreshTokenResult>> =
        read { api.refreshToken(mapOf("email" to email, "refreshToken" to refreshToken)) }

    /**
     * panelistId goes in as an Int, while most other calls here take it as a String.
     */
    suspend fun registerPushToken(token: String, guid: String, panelistId: Int): RepositoryResult<APIResult<Map<String, Any?>>> =
        read { api.registerPushToken(mapOf("token" to token, "guid" to guid, "panelistId" to panelistId)) }

    /**
     * .data is unwrapped inside call, so a failure there is reported like any other. An HTTP error
     * with a readable body becomes ServerError.
     */
    suspend fun changePassword(currentPassword: String, newPassword: String): Result<ai.ChangePasswordResponse> =
        call { api.changePassword(mapOf("currentPassword" to currentPassword, "newPassword" to newPassword)).data }

    /** Asks to move the signed-in panelist to [email]; the move is made when they confirm it from the e-mail. */
    suspend fun changeEmail(email: String, password: String): Result<changeemaildata.ChangeEmailResponse> =
        call { api.changeEmail(mapOf("email" to email, "password" to password)).data }

    /**
     * type and status are plain strings; GetRedemptionOptionsUseCase passes enum names such as
     * AVAILABLE.
     */
    suspend fun getRedemptionOptions(panelistId: String, type: String, status: String) =
        read { api.getRedemptionOptions(panelistId, type, status) }

    /** A page of the panelist's history, newest first, from entry [offset] on. */
    suspend fun getActivityPage(panelistId: String, offset: Int, limit: Int) = read { api.getActivityPage(panelistId, offset, limit) }

    /** The redemption methods open to the panelist. */
    suspend fun getRedemptionTypes(panelistId: String) = read { api.getRedemptionTypes(panelistId) }

    /** Saves the edited profile (last name, gender, address). */
    suspend fun saveProfile(panelistId: String, profile: Map<String, Any?>) = read { api.saveProfile(panelistId, profile) }

    /** Redeems the panelist's points for a reward option with a redemption method. */
    suspend fun cashOut(panelistId: String, optionId: String, type: String) =
        read { api.cashOut(panelistId, mapOf("optionId" to optionId, "type" to type)) }

    /** Ends the panelist's membership. */
    suspend fun unsubscribe(panelistId: String): Result<ni.UnsubscribeResponse> = call { api.unsubscribe(panelistId).data }

    /** The questions of the leaving panelist's report; they ship with the app. */
    fun getUnsubscribeReport(): RepositoryResult<com.jalmetra.lifepoints.data.model.unsubscribe.RemoteUnsubscribeReport> =
        RepositoryResult(null, com.jalmetra.lifepoints.data.model.unsubscribe.UnsubscribeReportDataSource.INSTANCE.unsubscribeReport)

    /**
     * The report is sent whole as the request body; getUnsubscribeReport supplies its questions.
     */
    suspend fun submitUnsubscribeReport(panelistId: String, report: com.jalmetra.lifepoints.data.model.unsubscribe.RemoteUnsubscribeReport) =
        read { api.submitUnsubscribeReport(panelistId, report) }

    /**
     * .data is unwrapped inside call, so the result is the inner payload. sdu may be null and is
     * sent as null.
     */
    suspend fun forgotPassword(email: String, sdu: String?): Result<forgotpassworddata.ForgotPasswordResponse> =
        call { api.forgotPassword(mapOf("email" to email, "sdu" to sdu)).data }

    /**
     * The answer body is ignored. Reaching Unit only means the request did not throw.
     */
    suspend fun resendEmail(email: String): Result<Unit> = call { api.resendEmail(mapOf("email" to email)); Unit }

    /** Signs in with the account a sign-in provider handed back; the server knows the panelist by e-mail. */
    suspend fun socialLogin(
        provider: String, accessToken: String, email: String, firstName: String, lastName: String, userAgent: String
    ): Result<JsonRpcResponse<LoginResult>> = rpc {
        // Follows the same rpc and keepPanelist path as loginWithParams, so the panelist is stored
        // only from a successful answer with no JSON-RPC error.
        api.socialLogin(
            JsonRpcRequest(
                params = mapOf(
                    "loginSource" to provider, "userAccessToken" to accessToken, "email" to email,
                    "givenName" to firstName, "familyName" to lastName, "userAgent" to userAgent
                ),
                method = "socialLogin"
            )
        )
    }.also { keepPanelist(it) }

    /** Sets a new password with the one-time token from a reset link; the answer's message is for the user. */
    suspend fun resetPassword(token: String, password: String, sdu: String?): Result<String?> =
        call { api.resetPassword(mapOf("token" to token, "password" to password, "sdu" to sdu)).data["message"] as String? }

    /** Whether the panelist with [email] has moved to Jade. */
    suspend fun checkJadeMigration(email: String): Result<Boolean> =
        call { api.jadeMigration(mapOf("email" to email)).data["migrated"] == true }

    /** A new panelist's answer to why they joined. */
    suspend fun sendWhyJoin(panelistId: Int, answer: String): Result<Unit> =
        call { api.sendWhyJoin(mapOf("panelistId" to panelistId, "answer" to answer)); Unit }

    /** Creates a panelist from the sign-up form; the answer holds the panelist's id and a one-time login token. */
    suspend fun register(form: Map<String, Any?>): Result<Map<String, Any?>> = call { api.register(form).data }

    /** Registers this device (its push token and id) for the panelist. */
    suspend fun registerDevice(token: String, deviceId: String, panelistId: Int) = registerPushToken(token, deviceId, panelistId)

    /**
     * Identical to registerDevice: both forward to registerPushToken with the device id as guid.
     */
    suspend fun sendMobileDetails(token: String, deviceId: String, panelistId: Int) = registerPushToken(token, deviceId, panelistId)

    /**
     * result.data.data goes two levels down: the outer data is the JSON-RPC response, and the
     * inner data is its result.
     */
    private fun keepPanelist(result: Result<JsonRpcResponse<LoginResult>>) {
        if (result is Result.Success) result.data.data?.panelist?.let { localDataSource.savePanelist(it) }
    }
}

/** Runs one call; the error is the HttpException, IOException or JSON-RPC error that stopped it. */
internal suspend fun <T> read(call: suspend () -> T): RepositoryResult<T> = try {
    // Whatever call() returns, null included, becomes data with a null error. Only Exception is
    // caught, so an Error thrown by the call propagates. The exception is kept whole, so callers
    // can test its type, as GetRedemptionOptionsUseCase does.
    RepositoryResult(null, call())
} catch (e: Exception) {
    RepositoryResult(e, null)
}

/** Runs one call: its answer, the server's error body, or the failure that stopped it. */
internal suspend fun <T> call(block: suspend () -> T): Result<T> = try {
    Result.Success(block())
} catch (e: HttpException) {
    // HttpException is caught first. When ApiClient can parse the error body, the result is
    // ServerError with that body. Otherwise it is Failure with the status code and message, so a
    // 500 with no readable body gives Failure(500, message).
    ApiClient.errorBody(e)?.let { Result.ServerError(it) } ?: Result.Failure(e.code(), e.message())
} catch (e: Exception) {
    // For any other exception, a network one gives Failure carrying failure.NetworkFailure and no
    // message. Anything else gives Failure with the exception's message.
    if (ApiClient.isNetwork(e)) Result.Failure(message = null, value = failure.NetworkFailure)
    else Result.Failure(message = e.message)
}

/** Runs one JSON-RPC call: its error, the server's error body, or the failure that stopped it. */
internal suspend fun <T> rpc(block: suspend () -> JsonRpcResponse<T>): Result<JsonRpcResponse<T>> =
    call(block).let { result ->
        val error = (result as? Result.Success)?.data?.error
        // Only a Success whose response carries an error is changed. A Failure or ServerError from
        // call passes through unchanged, and so does a Success with no error.
        if (error != null) Result.Error(error) else result
    }
