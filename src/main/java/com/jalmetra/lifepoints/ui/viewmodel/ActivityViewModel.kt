/*
 * Backs an activity and rewards screen: it loads the panelist's points and activity history,
 * filters and orders that history, and drives the redemption and help-center flows, publishing
 * each outcome through LiveData fields. Each network path first reads a panelist (the locally
 * stored one, or the repository's current one in redeem) and then calls the account, portal or
 * bridge repository. Failures are logged and mapped to one of the inherited error flags
 * (unknownError, serverDown, noInternet), so the UI observes flags rather than exceptions. The
 * configuration file, read with CacheMode.FORCE_CASH, supplies the redemption target and the
 * redeem system, so redeem() relies on checkMeritSystem() and then getRedeemURL() running in that
 * order.
 */
package com.jalmetra.lifepoints.ui.viewmodel

import analytics.AnalyticsEventBuilder
import analytics.AnalyticsEventBuilder.EventName
import analytics.AnalyticsEventBuilder.EventType
import android.util.MalformedJsonException
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import base.BaseViewModel
import repository.RepositoryResult
import base.UseCaseResult
import com.jalmetra.lifepoints.data.model.activities.Activity
import com.jalmetra.lifepoints.data.model.helpCenterRedeemUrl.APIActivity
import config.CacheMode
import config.ConfigFileRequest
import config.ConfigFileResponse
import config.GetConfigFileUseCase
import errorcodes.ErrorCodes
import errorcodes.ErrorCodes.GeneralError.ERR_NO_INTERNET
import errorcodes.ErrorCodes.GeneralError.ERR_SERVER_DOWN
import errorcodes.ErrorCodes.GeneralError.ERR_UNKNOWN
import errorcodes.ErrorCodes.RedeemError.ERR_UNAVAILABLE
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import localpanelist.PanelistResponse
import redeem.RedeemType
import repository.DrupalRepository
import repository.OnePAccountRepository
import repository.OnePBridgeRepository
import usecase.GetPanelistLocalUseCase

/**
 * The error flags and the loading flag used throughout are not declared here; they are inherited
 * from BaseViewModel and shared by every method below.
 */
class ActivityViewModel @javax.inject.Inject constructor(
    private val onePAccountRepository: OnePAccountRepository,
    private val drupalRepository: DrupalRepository,
    private val onePBridgeRepository: OnePBridgeRepository,
    private val getPanelistLocalUseCase: GetPanelistLocalUseCase,
    private val logging: AnalyticsEventBuilder,
    private val getConfigFileUseCase: GetConfigFileUseCase,
) : BaseViewModel() {

    /**
     * Source list for sortActivities; nothing in this class assigns it, so whoever owns the view
     * model must set it, and null or empty makes sortActivities a no-op.
     */
    var allActivities: List<Activity>? = null

    private val _canLogIn = MutableLiveData<Boolean>()
    val canLogIn: LiveData<Boolean>
        get() = _canLogIn

    private val _loginRequired = MutableLiveData<Boolean>()
    val loginRequired: LiveData<Boolean>
        get() = _loginRequired

    private val _activities = MutableLiveData<List<Activity>>()
    val activities: LiveData<List<Activity>>
        get() = _activities

    /**
     * Receives the server's activity list exactly as returned by getActivities, while activities
     * below only receives the filtered and ordered copies produced by sortActivities.
     */
    private var _filteredActivities = MutableLiveData<List<Activity>>()
    val filteredActivities: LiveData<List<Activity>>
        get() = _filteredActivities

    /**
     * First element is the redemption target rendered with toString, so it is the text "null" when
     * the config has no target; second is points earned, null when neither source has a value.
     */
    private val _panelistPoints = MutableLiveData<Pair<String, Double?>>()
    val panelistPoints: LiveData<Pair<String, Double?>>
        get() = _panelistPoints

    private val _redeemUrl = MutableLiveData<String>()
    val redeemUrl: LiveData<String>
        get() = _redeemUrl

    private val _helpCenterUrl = MutableLiveData<String>()
    val helpCenterUrl: LiveData<String>
        get() = _helpCenterUrl

    /**
     * Alias for the inherited loading flag, so posting here drives the same indicator as the base
     * class; showLoading and hideLoading are separate flags that only getActivities sets.
     */
    private val _loading get() = loading
    val showLoading = MutableLiveData<Boolean>()
    val hideLoading = MutableLiveData<Boolean>()

    private val _hasPointsToRedeem = MutableLiveData<Boolean>()
    val hasPointsToRedeem: LiveData<Boolean>
        get() = _hasPointsToRedeem

    private val _refreshing = MutableLiveData<Boolean>()
    val refreshing: LiveData<Boolean>
        get() = _refreshing

    private val _unavailable = MutableLiveData<Boolean>()
    val unavailable: LiveData<Boolean>
        get() = _unavailable

    companion object {
        /**
         * Lives in the companion object, so one instance is shared by every ActivityViewModel;
         * nothing in this class reads or writes it.
         */
        val listHeight = MutableLiveData<Int>()
    }

    /**
     * Only the first config entry is consulted; "perks" is matched case-insensitively, so "Perks"
     * yields PERKS, while "merit" or any other non-null text yields MERIT. On a missing config or
     * missing redeemSystem it clears loading and raises unknownError itself, so callers need only
     * test the result's data for null.
     */
    suspend fun checkMeritSystem(): RepositoryResult<RedeemType> {
        val response = getConfigFileUseCase(ConfigFileRequest(CacheMode.FORCE_CASH))
        // A non-success use-case result becomes null through the safe cast and takes the null
        // branch below.
        when (val configData = ((response as? UseCaseResult.Success<*>)?.data as ConfigFileResponse?)?.config?.data) {
            null -> {
                _loading.postValue(false)
                unknownError.postValue(true)
                return RepositoryResult(MalformedJsonException("Configuration file is null"), null)
            }
            else -> {
                when (val systemType = configData[0]?.attributes?.redeemSystem) {
                    null -> {
                        _loading.postValue(false)
                        unknownError.postValue(true)
                        return RepositoryResult(MalformedJsonException("Configuration for redemption not set on portal side"), null)
                    }
                    else -> {
                        return if (systemType.lowercase() == "perks") {
                            RepositoryResult(null, RedeemType.PERKS)
                        } else {
                            RepositoryResult(null, RedeemType.MERIT)
                        }
                    }
                }
            }
        }
    }

    /**
     * Loads points first and activities second in one coroutine. Passing false skips the loading
     * overlay, which refresh uses so the pull-to-refresh indicator is the only progress shown.
     */
    fun getActivities(loadingStatus: Boolean = true) {
        if (loadingStatus) {
            showLoading.value = true
        }
        viewModelScope.launch {
            val configFile = getConfigFileUseCase(ConfigFileRequest(CacheMode.FORCE_CASH))
            val redemptionTarget: Int? = ((configFile as? UseCaseResult.Success<*>)?.data as ConfigFileResponse?)
                ?.config?.data?.get(0)?.attributes?.redemptionTarget
            getPanelistLocalUseCase.execute().run {
                val panelist = ((this as? UseCaseResult.Success<*>)?.data as PanelistResponse?)?.panelist
                if (panelist == null) {
                    logging.log(EventType.APP_EVENT, EventName.SUS_LOGIN, "GET_PANELIST_IN_REWARDS Failed , panelist null in db ")
                    return@launch
                }
                // Remote points win; if this call fails, the points stored with the local panelist
                // are posted instead, so a failure here still produces a value and does not stop
                // the activity request.
                onePAccountRepository.getPanelist(panelist.panelistId.toString()).run {
                    val error = error
                    if (error != null) {
                        logging.log(EventType.API_ERROR, EventName.UPDATE_PROFILE, error)
                        // Example: target 500, remote call failing, local pointsEarned 320 posts
                        // the pair "500" and 320.0.
                        _panelistPoints.postValue(Pair(redemptionTarget.toString(), panelist.pointsEarned?.toDouble()))
                    } else {
                        _panelistPoints.postValue(Pair(redemptionTarget.toString(), data?.data?.pointsEarned?.toDouble()))
                    }
                }

                onePAccountRepository.getActivities(panelist.panelistId.toString()).run {
                    // Both indicators are cleared before the error check, so success and failure
                    // alike end the overlay and the refresh spinner.
                    hideLoading.postValue(true)
                    _refreshing.postValue(false)
                    val error = error
                    if (error != null) {
                        logging.log(EventType.API_ERROR, EventName.GET_ACTIVITIES, error)
                        val errorCode = ErrorCodes.getErrorCode(error)
                        // Any code other than unknown or server-down, including one the mapper
                        // does not recognise, is shown as no internet.
                        when (errorCode) {
                            ERR_UNKNOWN.value -> {
                                unknownError.postValue(true)
                            }
                            ERR_SERVER_DOWN.value -> {
                                serverDown.postValue(true)
                            }
                            else -> {
                                noInternet.postValue(true)
                            }
                        }
                    } else {
                        // Setting value directly works because viewModelScope resumes on the main
                        // dispatcher after each repository call.
                        _filteredActivities.value = data?.portalResult
                    }
                }
            }
        }
    }

    /**
     * Runs in the caller's coroutine and sets some flags with value rather than postValue, so it
     * has to be called on the main thread. Redeem-specific error codes are used here; a code
     * matching none of the four branches raises no flag, though loading is still cleared.
     */
    suspend fun getRedeemURL(panelistId: String, type: RedeemType) {
        val response = when (type) {
            RedeemType.PERKS -> onePAccountRepository.getPerks(panelistId)
            RedeemType.MERIT -> onePAccountRepository.getMerit(panelistId)
        }

        val error = response.error
        if (error != null) {
            _loading.postValue(false)
            when (ErrorCodes.getRedeemErrorCode(error)) {
                ERR_UNKNOWN.value -> {
                    unknownError.value = true
                }
                ERR_NO_INTERNET.value -> {
                    noInternet.value = true
                }
                ERR_SERVER_DOWN.value -> {
                    serverDown.postValue(true)
                }
                ERR_UNAVAILABLE.value -> {
                    _unavailable.value = true
                }
            }
        } else {
            val url: String? = when (type) {
                RedeemType.PERKS -> response.data?.data?.getField("url")?.getText()?.replace("\"", "")
                RedeemType.MERIT -> "https://" + response.data?.data?.getField("redirectLink")?.getText()?.replace("\"", "")
            }
            _redeemUrl.postValue("$url&device=app")
            // Loading stays set for 700 ms after the URL is posted and is only then cleared; on
            // this success path the loading flag is never cleared earlier.
            delay(700)
            _loading.postValue(false)
        }
    }

    /**
     * Sets loading synchronously, but only the error paths clear it; on success the observer of
     * helpCenterUrl is left to end the loading state.
     */
    fun openHelpCenterUrl(activity: Activity) {
        _loading.value = true
        viewModelScope.launch {
            val panelist = ((getPanelistLocalUseCase.execute() as? UseCaseResult.Success<*>)?.data as PanelistResponse?)?.panelist

            // A missing activity date is replaced by a fixed timestamp, and the remaining request
            // fields are always an empty string and two zeros.
            val apiActivity = APIActivity(activity.description, activity.points.toInt(), activity.date
                ?: "2022-08-16T12:31:14.723", "", 0, 0, activity.type)

            val panelistId = panelist?.panelistId.toString()
            // tt_pay and tt_rol, the same types the REDEEM filter in sortActivities keeps, go to
            // the redeem help endpoint; every other type goes to the survey help endpoint, and
            // both share the same error mapping.
            when (activity.type) {
                "tt_pay", "tt_rol" -> {
                    val response = onePBridgeRepository.getHelpRedeemAndRolURL(panelistId, apiActivity)
                    val error = response.error
                    if (error != null) {
                        _loading.postValue(false)
                        logging.log(EventType.API_ERROR, EventName.GET_HELP_REDEEM_URL, error)

                        when (ErrorCodes.getHelpCenterErrorCode(error)) {
                            ERR_UNKNOWN.value -> {
                                unknownError.postValue(true)
                            }
                            ERR_SERVER_DOWN.value -> {
                                serverDown.postValue(true)
                            }
                            else -> {
                                noInternet.postValue(true)
                            }
                        }
                    } else {
                        _helpCenterUrl.postValue(response.data)
                    }
                }

                else -> {
                    val response = onePBridgeRepository.getHelpSurveyURL(panelistId, apiActivity)
                    val error = response.error
                    if (error != null) {
                        _loading.postValue(false)
                        logging.log(EventType.API_ERROR, EventName.GET_HELP_SURVEY_URL, error)

                        when (ErrorCodes.getHelpCenterErrorCode(error)) {
                            ERR_UNKNOWN.value -> {
                                unknownError.postValue(true)
                            }
                            ERR_SERVER_DOWN.value -> {
                                serverDown.postValue(true)
                            }
                            else -> {
                                noInternet.postValue(true)
                            }
                        }
                    } else {
                        _helpCenterUrl.postValue(response.data)
                    }
                }
            }

        }
    }

    /**
     * Fetches the current panelist remotely, passes its psReason to the portal-behaviour lookup,
     * and branches on the first portal result: redeem, can log in, or login required. Each
     * terminal branch clears loading except the redeem one, where checkMeritSystem or getRedeemURL
     * does it.
     */
    fun redeem() {
        _loading.value = true
        viewModelScope.launch {

            val panelist = onePAccountRepository.getCurrentPanelist()

            val response = onePAccountRepository.getPanelist(panelist?.panelistId.toString())
            val panelistError = response.error
            if (panelistError != null) {
                _loading.postValue(false)
                // Panelist errors go through a panelist-specific mapper, with anything other than
                // unknown or server-down shown as no internet.
                when (ErrorCodes.getPanelistErrorCode(panelistError)) {
                    ERR_UNKNOWN.value -> {
                        unknownError.postValue(true)
                    }
                    ERR_SERVER_DOWN.value -> {
                        serverDown.postValue(true)
                    }
                    else -> {
                        noInternet.postValue(true)
                    }
                }
            } else {

                val psReason = response.data?.data?.panelistDetails?.psReason.toString()
                drupalRepository.getPortalBehavior(psReason).run {
                    val error = error
                    if (error != null) {
                        _loading.postValue(false)
                        logging.log(EventType.API_ERROR, EventName.REDEEM, error)
                        when (ErrorCodes.getErrorCode(error)) {
                            ERR_UNKNOWN.value -> {
                                unknownError.postValue(true)
                            }
                            ERR_SERVER_DOWN.value -> {
                                serverDown.postValue(true)
                            }
                            else -> {
                                noInternet.postValue(true)
                            }
                        }
                    } else {
                        // Matches by substring and tests can_redeem_points first, so a behaviour
                        // string containing both markers takes the redeem branch; a missing result
                        // turns into the text "null" and falls through to login required.
                        when {
                            data?.portalResult?.firstOrNull()?.attributes?.portalBehavior.toString().contains("can_redeem_points") -> {
                                // A null type means checkMeritSystem already cleared loading and
                                // raised unknownError, so no further handling is needed here.
                                val redeemType = checkMeritSystem().data
                                when {
                                    // The id comes from the freshly fetched remote panelist, not
                                    // from the current panelist read at the start.
                                    redeemType != null -> getRedeemURL(panelistId = response.data?.data?.panelistId.toString(), type = redeemType)
                                }
                            }

                            data?.portalResult?.firstOrNull()?.attributes?.portalBehavior.toString().contains("can_log_in") -> {
                                _loading.postValue(false)
                                _canLogIn.postValue(false)
                            }

                            else -> {
                                _loading.postValue(false)
                                _loginRequired.postValue(true)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * getActivities and hasPointsToRedeem each launch their own coroutine, so their results can
     * arrive in either order; refreshing is cleared only by getActivities' activity request or
     * stopRefreshing.
     */
    fun refresh() {
        _refreshing.postValue(true)
        getActivities(false)
        hasPointsToRedeem()
    }

    fun stopRefreshing() {
        _refreshing.postValue(false)
    }

    /**
     * sortType is matched against SortType ordinals, not their value strings. Each branch works on
     * a copy, so allActivities is never reordered, and results go out with value, so the caller
     * must be on the main thread. ALL_ACTIVITIES and NEWEST_DATE both sort newest first and give
     * the same list.
     */
    fun sortActivities(sortType: Int) {
        val original = allActivities
        if (!original.isNullOrEmpty()) {
            when (sortType) {
                SortType.ALL_ACTIVITIES.ordinal -> {
                    val unsorted = ArrayList<Activity>()
                    unsorted.addAll(original)

                    if (unsorted.size > 1) {
                        // compareValues orders null dates before any date, so descending sorts put
                        // undated items last; the sort is stable, keeping equal dates in their
                        // original order.
                        unsorted.sortWith { item1, item2 ->
                            compareValues(item2.date, item1.date)
                        }
                    }
                    _activities.value = unsorted
                }

                SortType.SURVEY.ordinal -> {
                    val unsorted = ArrayList<Activity>()

                    for (activity in original) {

                        // Survey view keeps only tt_pfs and tt_rew entries; anything else is
                        // dropped, so the result can be empty even when the source list is not.
                        if (activity.type == "tt_pfs" || activity.type == "tt_rew") {
                            unsorted.add(activity)
                        }
                    }
                    if (unsorted.size > 1) {
                        unsorted.sortWith { item1, item2 ->
                            compareValues(item2.date, item1.date)
                        }
                    }
                    _activities.value = unsorted
                }

                SortType.REDEEM.ordinal -> {
                    val unsorted = ArrayList<Activity>()
                    for (activity in original) {
                        if (activity.type == "tt_pay" || activity.type == "tt_rol") {
                            unsorted.add(activity)
                        }
                    }
                    if (unsorted.size > 1) {
                        unsorted.sortWith { item1, item2 ->
                            compareValues(item2.date, item1.date)
                        }
                    }
                    _activities.value = unsorted
                }

                SortType.NEWEST_DATE.ordinal -> {
                    val unsorted = ArrayList<Activity>()

                    unsorted.addAll(original)

                    if (unsorted.size > 1) {

                        unsorted.sortWith { item1, item2 ->
                            compareValues(item2.date, item1.date)
                        }
                    }
                    _activities.value = unsorted
                }

                // The only ascending branch: oldest dates first, with undated items at the front.
                SortType.OLDEST_DATE.ordinal -> {
                    val unsorted = ArrayList<Activity>()
                    unsorted.addAll(original)
                    if (unsorted.size > 1) {
                        unsorted.sortWith { item1, item2 ->
                            compareValues(item1.date, item2.date)
                        }
                    }
                    _activities.value = unsorted
                }
            }
        }
    }

    /**
     * Posts nothing when the local panelist, the config entry or its target is missing; in those
     * cases hasPoints stays false and the log line below is written, so that message also covers a
     * missing target.
     */
    fun hasPointsToRedeem() {
        viewModelScope.launch {
            var hasPoints = false
            ((getPanelistLocalUseCase.execute() as? UseCaseResult.Success<*>)?.data as PanelistResponse?)?.panelist?.let { panelist ->
                val configFile = getConfigFileUseCase(ConfigFileRequest(CacheMode.FORCE_CASH))
                ((configFile as? UseCaseResult.Success<*>)?.data as ConfigFileResponse?)?.config?.data?.get(0)?.attributes?.run {
                    redemptionTarget?.let {
                        // Reaching the target counts as redeemable: target 500 with 500 earned
                        // posts true, with 499 earned posts false, and no points count as 0.
                        // hasPoints is set whenever a target was read, whatever the outcome.
                        if (it > (panelist.pointsEarned ?: 0)) {
                            _hasPointsToRedeem.postValue(false)
                        } else {
                            _hasPointsToRedeem.postValue(true)
                        }
                        hasPoints = true
                    }
                }
            }
            if(!hasPoints){
                logging.log(EventType.APP_EVENT, EventName.SUS_LOGIN, "GET_PANELIST_IN_REWARDS Failed , panelist null in db ")
            }
        }
    }

    /**
     * Each value string matches the constant's ordinal as text (OLDEST_DATE is "3" and ordinal 3),
     * but sortActivities compares ordinals, so reordering these constants changes which filter a
     * caller's number selects.
     */
    enum class SortType(val value: String) {
        ALL_ACTIVITIES("0"), SURVEY("1"), REDEEM("2"), OLDEST_DATE("3"), NEWEST_DATE("4")
    }
}
