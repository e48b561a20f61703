/*
 * Drives a dashboard screen: it loads the panelist from local storage and the server, then fetches
 * points, surveys, quick polls and redemption links, and publishes each result through LiveData
 * fields the screen observes. refreshSurveys and refreshPoints both go through
 * getPanelistFromServer, whose callback starts getPoints and getSurveys. getSurveys checks the
 * portal behavior, then the survey config, then hands off to SurveyProfilerSyncTask and
 * getPanelistStatistics. redeem follows a similar chain: portal behavior, then checkMeritSystem,
 * then getRedeemURL, which posts the final URL. Failures are mapped through DialogHelper error
 * codes onto the unknownError, noInternet and serverDown flags inherited from BaseViewModel.
 * allSurveys (the unfiltered list) and the quick poll counters carry state between these calls.
 */
package com.jalmetra.lifepoints.ui.viewmodel

import com.jalmetra.lifepoints.ui.adapter.SurveyAdapter
import android.text.TextUtils
import android.util.Log
import android.util.MalformedJsonException
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import analytics.AnalyticsEventBuilder
import core.AppConfig
import core.PushMessaging
import app.FeatureFlag
import app.RemoteConfig
import com.jalmetra.lifepoints.R
import com.jalmetra.lifepoints.data.model.panelist.Panelist
import com.jalmetra.lifepoints.data.model.productTour.ProductTourState
import com.jalmetra.lifepoints.data.model.qpQuestions.QuickPoll
import com.jalmetra.lifepoints.data.model.questionsId.QuickPollQuestions
import com.jalmetra.lifepoints.data.model.surveyEndMessage.SurveyEndMessagesConfigFile
import com.jalmetra.lifepoints.data.model.surveys.Profiler
import com.jalmetra.lifepoints.data.model.surveys.Study
import com.jalmetra.lifepoints.data.model.surveys.Surveys
import com.skydoves.balloon.Balloon
import config.CacheMode
import config.ConfigFileRequest
import config.GetConfigFileUseCase
import base.BaseViewModel
import repository.RepositoryResult
import base.UseCaseResult
import kotlin.jvm.internal.Ref
import dialog.DialogHelper
import helper.SurveyTextHelper
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import livedata.SingleLiveEvent
import redeem.RedeemType
import repository.CuriosityRepository
import repository.DrupalRepository
import repository.OnePAccountRepository
import repository.PlatoneRepository
import usecase.GetPanelistLocalUseCase
import util.LocaleHelper

/**
 * The repositories and the logger are internal rather than private, so code in the same module
 * that receives this view model, such as the sync task and token handler it passes itself to, can
 * reach them.
 */
class DashboardViewModel @javax.inject.Inject constructor(
    internal val onePRepository: OnePAccountRepository,
    internal val curiosityRepository: CuriosityRepository,
    internal val drupalRepository: DrupalRepository,
    internal val platoneRepository: PlatoneRepository,
    private val getPanelistLocalUseCase: GetPanelistLocalUseCase,
    internal val logging: AnalyticsEventBuilder,
    private val getConfigFileUseCase: GetConfigFileUseCase
) : BaseViewModel() {

    /**
     * Counts quick poll questions that loaded successfully. showQuickPolls compares it with
     * quickPollProgressMax to decide when the whole set is ready to post.
     */
    private var answeredQuickPolls = 0
    /**
     * showQuickPolls returns at once unless this, quickPollProgressMax and quickPollQuestions are
     * all non-null. getQuickPollData treats a non-null quickPollProgressMax as the sign that the
     * quick poll config is already loaded.
     */
    internal var quickPollPointsEarned: Int? = null
    internal var quickPollProgressMax: Int? = null
    internal var quickPollQuestions: RepositoryResult<QuickPollQuestions>? = null
    internal var dialog: AlertDialog? = null
    internal var balloon: Balloon? = null
    private var selectedTab = 0
    /**
     * cachedSurveys is read and written through displaySurveys and updateDisplaySurveys.
     * allSurveys is the unfiltered list that filterSurveys selects from.
     */
    internal var cachedSurveys: Surveys? = null
    internal var allSurveys: Surveys? = null
    internal var panelistId: Int = 0
    internal val loginRequired = MutableLiveData<Boolean>()
    internal val surveysBlocked = MutableLiveData<Boolean>()
    internal val redeemEnabled = MutableLiveData<Boolean>()
    internal val redirectUrl = MutableLiveData<String>()
    internal val surveysLiveData = MutableLiveData<Surveys>()
    internal val messageResId = MutableLiveData<Int>()
    internal val pointsLiveData = MutableLiveData<Points>()
    internal val quickPollsLiveData = MutableLiveData<ArrayList<QuickPoll>>()
    internal val refreshingLiveData = MutableLiveData<Boolean>()
    internal val endMessagesLiveData =
        MutableLiveData<RepositoryResult<SurveyEndMessagesConfigFile>>()
    internal val unavailableEvent = SingleLiveEvent<Boolean>()
    /**
     * Starts as "all_surveys", so filterSurveys("all_surveys") does nothing until another type has
     * been chosen.
     */
    private var currentSurveyType = "all_surveys"

    // The names the dashboard screen and the survey loader read.
    internal val isLoading get() = loading
    internal val noInternetError get() = noInternet
    internal val serverDownError get() = serverDown
    val tourAction = MutableLiveData<Boolean>()
    val errorEvent: LiveData<Boolean> get() = unknownError
    /**
     * retryEvent, noInternetError and noInternetState all return the same noInternet object, and
     * popupEvent is serverDown. A value set under one name therefore reaches observers of every
     * alias.
     */
    val retryEvent: LiveData<Boolean> get() = noInternet
    val popupEvent: LiveData<Boolean> get() = serverDown
    val loadingEvent: LiveData<Boolean> get() = loading
    internal val loadingState get() = loading
    internal val progressState get() = refreshingLiveData
    internal val unknownErrorState get() = unknownError
    internal val noInternetState get() = noInternet
    internal val serverDownState get() = serverDown
    internal val isRedeemHistoryAllowed get() = redeemEnabled
    /**
     * Has no storage of its own: reads and writes go straight to allSurveys.
     */
    internal var displayedSurveys: Surveys?
        get() = allSurveys
        set(value) { allSurveys = value }
    internal val displaySurveys get() = cachedSurveys
    internal fun updateDisplaySurveys(surveys: Surveys?) = setCachedSurveys(surveys)
    /**
     * code is converted with toString, so a null code reaches filterProfilers as the text "null".
     */
    internal fun profilerResultFiltering(profilers: List<Profiler?>?, surveys: ArrayList<Profiler>, code: String?) =
        filterProfilers(profilers, surveys, code.toString())
    /**
     * Both fields are filled from toString in getSurveys and getQuickPollData, so a missing value
     * is stored as "null" rather than left empty.
     */
    private var panelistDateOfBirth: String = ""
    private var panelistGender: String = ""

    /**
     * Both branches log the same event type and event. Only the message text records whether
     * surveys are viewable.
     */
    fun logSurveysViewable(hasPermission: Boolean) {
        if (hasPermission)
            logging.log(
                AnalyticsEventBuilder.EventType.APP_EVENT,
                AnalyticsEventBuilder.LogEvent.SURVEYS_VIEW,
                "panelist can view surveys"
            )
        else
            logging.log(
                AnalyticsEventBuilder.EventType.APP_EVENT,
                AnalyticsEventBuilder.LogEvent.SURVEYS_VIEW,
                "panelist can NOT view surveys"
            )
    }

    /**
     * isLoading is set with setValue, so redeem must be called on the main thread. The portal
     * behavior lookup is keyed by psReason as text, so with no local panelist the key is "null".
     */
    fun redeem() {
        isLoading.value = true
        viewModelScope.launch {
            val panelistResult = getPanelistLocalUseCase.execute()
            val panelist =
                if (panelistResult is UseCaseResult.Success) panelistResult.value?.panelist else null
            val result =
                drupalRepository.getPortalBehavior(panelist?.panelistDetails?.psReason.toString())
            val error = result.error
            if (error != null) {
                isLoading.postValue(false)
                logging.log(
                    AnalyticsEventBuilder.EventType.API_ERROR,
                    AnalyticsEventBuilder.LogEvent.REDEEM,
                    error
                )
                // Error codes other than these three are logged but set no error flag, so the
                // screen only sees the loading state end.
                val errorCode = DialogHelper.getErrorCode(error)
                if (errorCode == DialogHelper.ErrorCode.ERR_UNKNOWN.value) {
                    unknownError.value = true
                } else if (errorCode == DialogHelper.ErrorCode.ERR_NO_INTERNET.value) {
                    noInternetError.value = true
                } else if (errorCode == DialogHelper.ErrorCode.ERR_SERVER_DOWN.value) {
                    serverDownError.postValue(true)
                }
                return@launch
            }
            val portalBehavior =
                result.value?.portalResult?.get(0)?.attributes?.portalBehavior
            val behaviorStr = portalBehavior.toString()
            // If portalResult is null, behaviorStr is "null", which contains neither marker, so
            // the panelist is shown as blocked. Having "can_log_in" without "can_redeem_points"
            // posts false to loginRequired and stops.
            if (!behaviorStr.contains("can_redeem_points")) {
                if (behaviorStr.contains("can_log_in")) {
                    isLoading.postValue(false)
                    loginRequired.postValue(false)
                    return@launch
                }
                isLoading.postValue(false)
                surveysBlocked.postValue(true)
                return@launch
            }
            // A psReason of 105 is only logged; the redemption continues.
            if (panelist?.panelistDetails?.psReason == 105) {
                logging.log(
                    AnalyticsEventBuilder.EventType.APP_EVENT,
                    AnalyticsEventBuilder.LogEvent.JADE_PS_REASON_105,
                    "panelist has a 105 ps reason with validation $behaviorStr"
                )
            }
            // checkMeritSystem has already cleared loading and posted unknownError when it returns
            // no value, so returning here needs no further cleanup.
            val typeRedemption = checkMeritSystem().value ?: return@launch
            getRedeemURL(panelist?.panelistId.toString(), typeRedemption)
        }
    }

    /**
     * filterSurveys runs at once, before the asynchronous reload posts anything, so it republishes
     * the allSurveys held at that moment. It posts nothing if the current type is already
     * "all_surveys".
     */
    fun reloadAllSurveys() {
        refreshingLiveData.postValue(true)
        refreshSurveys(false)
        filterSurveys("all_surveys")
    }

    /**
     * Does nothing without a token. getPanelistFromServer can invoke its callback twice (local
     * panelist on error, then server panelist), so getPoints may run twice per refresh.
     */
    fun refreshPoints(isReloadCalled: Boolean) {
        if (AppConfig.instance.token != null) {
            if (isReloadCalled) {
                isLoading.value = true
            }
            getPanelistFromServer { panelist ->
                getPoints(isReloadCalled, panelist)
            }
        }
    }

    /**
     * Points are fetched with false so they never touch isLoading. Only getSurveys uses the reload
     * flag to show and clear the loading state.
     */
    fun refreshSurveys(isReloadCalled: Boolean) {
        if (AppConfig.instance.token != null) {
            if (isReloadCalled) {
                isLoading.value = true
            }
            getPanelistFromServer { panelist ->
                getPoints(false, panelist)
                getSurveys(isReloadCalled, panelist)
            }
        }
    }

    /**
     * The number of polls requested is capped at the number of question ids. For example, a max of
     * 5 with 3 ids lowers quickPollProgressMax to 3 and launches 3 requests.
     */
    fun showQuickPolls() {
        val max = quickPollProgressMax ?: return
        quickPollPointsEarned ?: return
        val questions = quickPollQuestions ?: return
        val questionsData = questions.value ?: return
        val quickPolls = ArrayList<QuickPoll>()
        val questionIds = questionsData.irQuestionIds
        if (questionIds.isNullOrEmpty()) return

        var progress = 0.0
        if (max > questionIds.size) {
            quickPollProgressMax = questionIds.size
        }
        val localMax = quickPollProgressMax!!

        // One request per question, each adding its poll once it arrives
        for (i in 0 until localMax) {
            // viewModelScope resumes on the main thread, so the shared progress, quickPolls and
            // answeredQuickPolls are updated one response at a time. progress follows arrival
            // order, not index: if question 2 answers first it gets progress 0.0.
            viewModelScope.launch {
                val result = curiosityRepository.getQuickPoll(questionIds[i])

                val error = result.error
                if (error != null) {
                    logging.log(
                        AnalyticsEventBuilder.EventType.API_ERROR,
                        AnalyticsEventBuilder.LogEvent.GET_QUICK_POLLS,
                        error
                    )
                    return@launch
                }

                val question = result.value

                question?.questionId = questionIds[i]
                question?.progressMax = quickPollProgressMax!!.toDouble()
                question?.progress = progress
                quickPollPointsEarned?.let { points ->
                    question?.pointsEarned = points
                }

                progress += 1.0

                // hasNext is cleared on the question at the last index, whatever order the
                // responses arrive in.
                if (i == quickPollProgressMax!! - 1) {
                    question?.hasNext = false
                }

                // A failed or null question is not counted, so the list is posted only once every
                // requested question has loaded.
                if (question != null) {
                    quickPolls.add(question)
                    answeredQuickPolls++
                }

                if (answeredQuickPolls == quickPollProgressMax!!) {
                    logging.log(
                        AnalyticsEventBuilder.EventType.APP_EVENT,
                        AnalyticsEventBuilder.LogEvent.QUICK_POLL_DISPLAYED,
                        "Quick Poll Displayed=$quickPolls"
                    )

                    quickPollsLiveData.postValue(quickPolls)
                    // Setting the max to 0 makes a later showQuickPolls launch no requests.
                    // getQuickPollData still sees a non-null max and goes straight to
                    // checkQuickPolls.
                    quickPollProgressMax = 0
                }
            }
        }
    }

    /**
     * Does nothing while the first profiler is required. "top_surveys" keeps matchType "TOP", and
     * every type other than "all_surveys" keeps "ONGOING". Banners are copied from allSurveys
     * unchanged. When allSurveys is null the new type is still recorded, but nothing is posted.
     */
    fun filterSurveys(type: String) {
        if (AppConfig.instance.isFirstProfilerRequired) return
        if (type == currentSurveyType) return
        currentSurveyType = type
        if (type == "all_surveys") {
            allSurveys?.let { surveysLiveData.postValue(it) }
            return
        }
        val isTopSurveys = type == "top_surveys"
        val value = if (isTopSurveys) "TOP" else "ONGOING"

        allSurveys?.surveys?.let { surveyItems ->
            val filteredSurveys = ArrayList<SurveyAdapter.SurveyModel>()
            surveyItems.forEach { survey ->
                if (survey.matchType == value) {
                    filteredSurveys.add(survey)
                }
            }
            surveysLiveData.postValue(Surveys(filteredSurveys, allSurveys?.banners))
        }
    }

    /**
     * Resets the menu flag before fetching remote config. Success does nothing further here, and a
     * failure is only logged.
     */
    fun checkPanelistSuspension(panelist: Panelist) {
        AppConfig.instance.setResetMenus(false)
        RemoteConfig.fetch(
            { },
            fun(failure: Exception) {
                logging.log(
                    AnalyticsEventBuilder.EventType.APP_EVENT,
                    AnalyticsEventBuilder.LogEvent.SUS_PANELIST,
                    failure.toString()
                )
            }
        )
    }

    /**
     * Reads the config with CacheMode.FORCE_CASH. When customIdSwitchEnabled is true the code is
     * customSurveyId, otherwise projectId, as text. Each study must be non-null with projectId,
     * surveyLink, surveyLevel, priorityScore, matchType, surveyType and restarts set, or !! throws
     * and no list is returned. An incentive of 12.7 becomes "12", a null amount becomes "null",
     * and lengthOfInterview 15 becomes "15 mins".
     */
    suspend fun buildSurveyList(surveysList: List<Study?>): ArrayList<SurveyAdapter.SurveyModel> {
        val getConfigResult = getConfigFileUseCase(ConfigFileRequest(CacheMode.FORCE_CASH))
        val surveyConfigJsonData =
            if (getConfigResult is UseCaseResult.Success) getConfigResult.value?.request else null

        val surveys = ArrayList<SurveyAdapter.SurveyModel>()
        val isCustomIdSwitchEnabled =
            surveyConfigJsonData?.data?.get(0)?.attributes?.customIdSwitchEnabled == true
        surveysList.forEach { study ->
            val projectId = study?.projectId.toString()
            val supplierSurveyId = study?.supplierSurveyId.toString()
            val code = if (isCustomIdSwitchEnabled) {
                study?.customSurveyId
            } else {
                study?.projectId
            }.toString()
            val displayText = study?.displayText
            val requiredProjectId = study?.projectId!!

            surveys.add(
                SurveyAdapter.SurveyModel(
                    projectId,
                    supplierSurveyId,
                    code,
                    SurveyTextHelper.getDisplayText(displayText, requiredProjectId, study!!.displayTextNew),
                    "",
                    SurveyTextHelper.getDisplayTextColor(study.displayText),
                    "${study.lengthOfInterview} mins",
                    (study.incentive?.amount?.toInt()).toString(),
                    study.surveyLink!!,
                    study.surveyLevel!!,
                    study.priorityScore!!,
                    study.matchType!!,
                    study.surveyType!!,
                    study.restarts!!
                )
            )
        }
        return surveys
    }

    /**
     * Mutates surveys in place. While the first profiler is required, the list is replaced by one
     * "FirstProfiler" entry carrying code. Otherwise the three remote flags gate entries: first
     * puts EndlessProfiler at the front, second appends HealthCareProfiler and third appends
     * Endless. Null entries, null names and other names are skipped, and duplicates are each
     * added.
     */
    fun filterProfilers(
        profilers: List<Profiler?>?,
        surveys: ArrayList<Profiler>,
        code: String
    ) {
        if (AppConfig.instance.isFirstProfilerRequired) {
            surveys.clear()
            surveys.add(
                Profiler(
                    "FirstProfiler",
                    code,
                    null,
                    null
                )
            )
        } else {
            val featureFlags = RemoteConfig.getProfilerFlags()
            profilers?.forEach { profiler ->
                val profilerName = profiler?.profilerName ?: return@forEach
                when (profilerName) {
                    "EndlessProfiler" -> {
                        if (featureFlags.first) surveys.add(0, profiler)
                    }

                    "Endless" -> {
                        if (featureFlags.third) surveys.add(profiler)
                    }

                    "HealthCareProfiler" -> {
                        if (featureFlags.second) surveys.add(profiler)
                    }
                }
            }
        }
    }

    /**
     * "perks" in any letter case gives PERKS, and any other non-null value gives MERIT. A missing
     * redeemSystem or missing config clears loading, posts unknownError and returns an exception
     * with a null value, which redeem takes as the signal to stop.
     */
    suspend fun checkMeritSystem(): RepositoryResult<RedeemType> {
        val result = getConfigFileUseCase(ConfigFileRequest(CacheMode.FORCE_CASH))
        val request = if (result is UseCaseResult.Success) result.value?.request else null
        val data = request?.data
        if (data != null) {
            val redeemSystem = data[0]?.attributes?.redeemSystem
            if (redeemSystem != null) {
                return if (redeemSystem.lowercase() == "perks") {
                    RepositoryResult(null, RedeemType.PERKS)
                } else {
                    RepositoryResult(null, RedeemType.MERIT)
                }
            }
            isLoading.postValue(false)
            unknownError.postValue(true)
            return RepositoryResult(
                MalformedJsonException("Configuration for redemption not set on portal side"),
                null
            )
        }
        isLoading.postValue(false)
        unknownError.postValue(true)
        return RepositoryResult(MalformedJsonException("Configuration file is null"), null)
    }

    /**
     * let returns Unit for a non-null flag, so the elvis branch runs only when enableQuickPolls or
     * the config is missing. Polls are therefore suppressed only when the flag is explicitly
     * false.
     */
    suspend fun checkQuickPolls() {
        val result = getConfigFileUseCase(ConfigFileRequest(CacheMode.FORCE_CASH))
        val jsonFile = if (result is UseCaseResult.Success) result.value?.request else null
        jsonFile?.data?.get(0)?.attributes?.enableQuickPolls?.let {
            if (it) {
                showQuickPolls()
            }
        } ?: showQuickPolls()
    }

    /**
     * A locale of "en-us" gives "/EN/US/LifePoints/<path>". A locale with no dash uses the whole
     * value twice, so "fr" gives "/FR/FR/LifePoints/<path>". Returns null when no locale is set.
     */
    fun buildPortalPath(path: String): String? {
        val config = AppConfig.instance
        return if (config.locale != null) {
            val first = config.locale!!.substringBefore("-").uppercase()
            val second = config.locale!!.substringAfterLast("-").uppercase()
            "/$first/$second/LifePoints/$path"
        } else {
            null
        }
    }

    /**
     * setValue here means a refreshing call must come from the main thread. With a target of 1000
     * and 350.9 points earned, intPoints is 350, needToPoints is "650" and redemptionMet is false.
     * A target of 500 with 700 points gives "-200", and a null target gives "null". Empty config
     * data posts nothing.
     */
    fun getPoints(
        isRefreshingPoints: Boolean,
        panelist: Panelist
    ) {
        if (isRefreshingPoints) isLoading.value = true

        viewModelScope.launch {
            val result = getConfigFileUseCase(ConfigFileRequest(CacheMode.FORCE_CASH))
            val surveyConfigJsonData =
                if (result is UseCaseResult.Success) result.value?.request else null
            val data = surveyConfigJsonData?.data
            if (data == null) {
                unknownError.postValue(true)
                logging.log(
                    AnalyticsEventBuilder.EventType.API_ERROR,
                    AnalyticsEventBuilder.LogEvent.SUS_LOGIN,
                    "|Configuration null|"
                )
                return@launch
            }
            if (data.isNotEmpty()) {
                val points = panelist.pointsEarned ?: return@launch
                val intPoints = points.toInt()
                val needToPoints =
                    data[0]?.attributes?.redemptionTarget?.minus(intPoints).toString()
                val currentPointCurrencyValue =
                    data[0]?.attributes?.redemptionCurrencyVal.toString()
                if (isRefreshingPoints) {
                    isLoading.postValue(false)
                }
                // A null target or null pointsEarned makes !! throw. The catch posts unknownError
                // and treats the target as not met, so Points is still published.
                val redemptionMet: Boolean = try {
                    val redemptionTarget = data[0]?.attributes?.redemptionTarget
                    redemptionTarget!! <= panelist.pointsEarned!!.toInt()
                } catch (e: Exception) {
                    unknownError.postValue(true)
                    logging.log(
                        AnalyticsEventBuilder.EventType.API_ERROR,
                        AnalyticsEventBuilder.LogEvent.SUS_LOGIN,
                        "|Caught|$panelist"
                    )
                    false
                }
                pointsLiveData.postValue(
                    Points(
                        points = intPoints.toString(),
                        needToPoints = needToPoints,
                        toRedeemPoints = currentPointCurrencyValue,
                        redemptionTarget = data[0]?.attributes?.redemptionTarget,
                        currency = data[0]?.attributes?.redeem_currency,
                        redemptionMet = redemptionMet
                    )
                )
            }
        }
    }

    /**
     * Checks run in order, so step 5 wins over the first-profiler, surveys-tour and empty-list
     * checks. A null hideTour counts as not hidden for both steps. For example, with tour five
     * hidden, tour four's hideTour null and surveys present, the result is 4.
     */
    fun getPrimaryTourStep(
        surveysModel: Surveys,
        tourFour: ProductTourState,
        tourFive: ProductTourState,
    ): Int? {

        val config = AppConfig.instance
        val featureFlag = FeatureFlag.instance
        return when {
            featureFlag.isProductTourDisabled -> null
            config.isProductTourSkipped -> null
            tourFive.hideTour != true -> 5
            config.isFirstProfilerRequired -> null
            featureFlag.isSurveysTourDisabled -> null
            tourFour.hideTour == true -> null
            surveysModel.surveys.isNullOrEmpty() -> null
            else -> 4
        }
    }

    /**
     * Runs inside redeem's main-thread coroutine, which is why setValue is used for some flags. On
     * top of the codes redeem handles, an unavailable code fires the one-shot unavailableEvent.
     */
    suspend fun getRedeemURL(panelistId: String, type: RedeemType) {
        val result = when (type) {
            RedeemType.PERKS -> onePRepository.getPerks(panelistId)
            RedeemType.MERIT -> onePRepository.getMerit(panelistId)
        }
        val error = result.error
        if (error != null) {
            isLoading.postValue(false)
            val errorCode = DialogHelper.getErrorCodeValue(error)
            if (errorCode == DialogHelper.ErrorCode.ERR_UNKNOWN.value) {
                unknownError.value = true
            } else if (errorCode == DialogHelper.ErrorCode.ERR_NO_INTERNET.value) {
                noInternetError.value = true
            } else if (errorCode == DialogHelper.ErrorCode.ERR_SERVER_DOWN.value) {
                serverDownError.postValue(true)
            } else if (errorCode == DialogHelper.RedeemErrorCode.ERR_UNAVAILABLE.value) {
                unavailableEvent.value = true
            }
            return
        }

        val rewardUrl = when (type) {
            RedeemType.PERKS -> {
                val urlResult = result.value?.data
                val rawUrl = urlResult?.get("url")?.asString
                rawUrl?.replace("\"", "")
            }

            RedeemType.MERIT -> {
                val data = result.value?.data
                val link = data?.get("redirectLink")?.asString
                "https://${link?.replace("\"", "")}"
            }
        }

        this.redirectUrl.postValue("$rewardUrl&device=app")

        // Keeps the loading state on for 700 ms after the URL is posted.
        delay(700)
        isLoading.postValue(false)
    }

    /**
     * Loading is posted rather than set, so this can start from any thread. Every exit path below
     * clears both isLoading and refreshingLiveData, either directly or through the
     * getPanelistStatistics callback.
     */
    fun getSurveys(
        isRefreshingSurveys: Boolean,
        panelist: Panelist
    ) {
        if (AppConfig.instance.token != null) {
            if (isRefreshingSurveys) isLoading.postValue(true)

            viewModelScope.launch {
                val response =
                    drupalRepository.getPortalBehavior(panelist.panelistDetails?.psReason.toString())
                val profilers = ArrayList<Profiler>()
                val portalBehaviorResult = response.value
                // A missing body with no error clears the indicators and stops without setting any
                // error flag.
                if (portalBehaviorResult == null) {
                    isLoading.postValue(false)
                    refreshingLiveData.postValue(false)
                    response.error?.let {
                        val errorCode = DialogHelper.getErrorCode(it)
                        if (errorCode == DialogHelper.ErrorCode.ERR_UNKNOWN.value) {
                            unknownError.value = true
                        } else if (errorCode == DialogHelper.ErrorCode.ERR_NO_INTERNET.value) {
                            noInternetError.value = true
                        } else if (errorCode == DialogHelper.ErrorCode.ERR_SERVER_DOWN.value) {
                            serverDownError.postValue(true)
                        }

                        logging.log(
                            AnalyticsEventBuilder.EventType.API_ERROR,
                            AnalyticsEventBuilder.LogEvent.PORTAL_BEHAVIOR,
                            it
                        )
                    }
                    return@launch
                }

                val result = portalBehaviorResult.portalResult

                // Existing lists are emptied in place before being replaced, so anything still
                // holding the old Surveys object also sees them empty.
                if (result.isNullOrEmpty()) {
                    isLoading.postValue(false)
                    refreshingLiveData.postValue(false)

                    val emptySurveys = Surveys(ArrayList(), profilers)
                    allSurveys?.surveys?.clear()
                    allSurveys?.banners?.clear()
                    setAllSurveys(emptySurveys)
                    surveysLiveData.postValue(emptySurveys)
                    return@launch
                }

                val surveysResult = result[0]
                // Surveys are offered only when the behavior contains "offered_client_surveys".
                // Without it, "can_log_in" yields an empty list, and anything else marks the
                // panelist as blocked.
                if (!surveysResult?.attributes!!.portalBehavior!!.contains("offered_client_surveys")) {
                    if (surveysResult!!.attributes!!.portalBehavior.toString().contains("can_log_in")) {
                        logSurveysViewable(false)
                        isLoading.postValue(false)
                        refreshingLiveData.postValue(false)

                        val emptySurveys = Surveys(ArrayList(), profilers)
                        allSurveys?.surveys?.clear()
                        allSurveys?.banners?.clear()
                        setAllSurveys(emptySurveys)
                        surveysLiveData.postValue(emptySurveys)
                        return@launch
                    }
                    refreshingLiveData.postValue(false)
                    isLoading.postValue(false)
                    surveysBlocked.postValue(true)
                    return@launch
                }

                logSurveysViewable(true)
                panelistId = panelist.panelistId
                panelistDateOfBirth = panelist.dateOfBirth.toString()
                panelistGender = panelist.gender.toString()
                // Fetched from drupalRepository on every load, unlike the cached config read
                // through getConfigFileUseCase.
                val surveyJsonConfig = drupalRepository.getSurveyConfigFile()
                val configError = surveyJsonConfig.error
                if (configError != null) {
                    isLoading.postValue(false)
                    refreshingLiveData.postValue(false)

                    logging.log(
                        AnalyticsEventBuilder.EventType.API_ERROR,
                        AnalyticsEventBuilder.LogEvent.GET_SURVEYS_SETTINGS,
                        configError
                    )

                    val errorCode = DialogHelper.getErrorCode(configError)
                    if (errorCode == DialogHelper.ErrorCode.ERR_UNKNOWN.value) {
                        unknownError.value = true
                    } else {
                        if (errorCode == DialogHelper.ErrorCode.ERR_NO_INTERNET.value) {
                            noInternetError.value = true
                        } else {
                            if (errorCode == DialogHelper.ErrorCode.ERR_SERVER_DOWN.value) {
                                serverDownError.postValue(true)
                            }
                        }
                    }

                    return@launch
                }

                val fieldSurveyTitles =
                    surveyJsonConfig.value?.data?.get(0)?.attributes?.fieldSurveyTitles

                // A config without fieldSurveyTitles is treated as unknown error, with the
                // config's text logged.
                if (fieldSurveyTitles != null) {
                    // Survey titles language: selected language, then device language, then default
                    var language = LocaleHelper.getDefaultLanguage()
                    val selectedLanguage = AppConfig.instance.selectedLanguage
                    if (selectedLanguage != null) {
                        language = selectedLanguage
                    } else {
                        AppConfig.instance.deviceLanguage?.let { language = it }
                    }
                    // orEmpty turns a null access token into an empty string before it is wrapped.
                    val token = Ref.ObjectRef<String>().apply { element = AppConfig.instance.getAccessToken().orEmpty() }
                    SurveyProfilerSyncTask(this@DashboardViewModel, panelist, token, language, profilers, surveyJsonConfig).invoke()

                    getPanelistStatistics {
                        isLoading.postValue(false)
                        refreshingLiveData.postValue(false)
                    }
                } else {
                    isLoading.postValue(false)
                    refreshingLiveData.postValue(false)

                    logging.log(
                        AnalyticsEventBuilder.EventType.API_ERROR,
                        AnalyticsEventBuilder.LogEvent.GET_SURVEYS_SETTINGS,
                        surveyJsonConfig.value.toString()
                    )
                    unknownError.value = true
                }
            }
        }
    }

    /**
     * A psReason from 501 to 508, or 599, selects the no-surveys description. For example, 503
     * picks that text, while 500 or a missing reason picks pt_community_section. The closure
     * always runs exactly once.
     */
    fun getNoSurveysDisplayMessage(closure: (Int) -> Unit) {
        viewModelScope.launch {
            val result = getPanelistLocalUseCase.execute()
            val panelist = if (result is UseCaseResult.Success) result.value?.panelist else null
            val psReason = panelist?.panelistDetails?.psReason

            if (psReason != null) {
                val reason = psReason.toInt()
                Log.e("psReason", reason.toString())

                if (reason in 501..508 || reason == 599) {
                    closure(R.string.no_surveys_available_description)
                } else {
                    closure(R.string.pt_community_section)
                }
            } else {
                closure(R.string.pt_community_section)
            }
        }
    }

    /**
     * Without a local panelist the closure never runs. On a server error the closure gets the
     * local panelist, so callers still proceed with stored data. If the error result also carries
     * data, the closure runs again with the server panelist.
     */
    fun getPanelistFromServer(closure: (Panelist) -> Unit) {
        viewModelScope.launch {
            val result = getPanelistLocalUseCase.execute()
            val panelist = (if (result is UseCaseResult.Success) result.value?.panelist else null)
                ?: return@launch
            AppConfig.instance.setPanelist(panelist)

            val getPanelistResult = onePRepository.getPanelist(panelist.panelistId.toString())
            val error = getPanelistResult.error
            if (error != null) {
                closure.invoke(panelist)

                if (error.message == "nullPanelistId") {
                    logging.log(
                        AnalyticsEventBuilder.EventType.API_ERROR,
                        AnalyticsEventBuilder.LogEvent.NULL_PANELIST_ID,
                        "MainRefreshPanelist|${getPanelistResult.value}"
                    )
                }
            }

            val serverPanelist = getPanelistResult.value?.data ?: return@launch

            // Only a server panelist whose id is all digits is passed on, registered for push
            // tokens and optionally checked for suspension. Otherwise the response is logged and
            // dropped.
            if (!TextUtils.isDigitsOnly(serverPanelist.panelistId.toString())) {
                logging.log(
                    AnalyticsEventBuilder.EventType.APP_EVENT,
                    AnalyticsEventBuilder.LogEvent.SUS_LOGIN,
                    "GET_PANELIST_IN_MAIN$getPanelistResult"
                )
                return@launch
            }
            closure(serverPanelist)
            PushMessaging.fetchToken(TokenHandler(serverPanelist, this@DashboardViewModel))

            if (AppConfig.instance.isSuspensionCheckEnabled) {
                checkPanelistSuspension(serverPanelist)
            }
        }
    }

    /**
     * With no local panelist the closure runs at once. Otherwise it is handed to
     * loadPanelistStatistics along with the panelist id.
     */
    fun getPanelistStatistics(closure: () -> Unit) {
        viewModelScope.launch {
            val result = getPanelistLocalUseCase.execute()
            val panelist = if (result is UseCaseResult.Success) result.value?.panelist else null
            panelist?.let {
                viewModelScope.launch {
                    loadPanelistStatistics(it.panelistId, closure)
                }
            } ?: closure()
        }
    }

    /**
     * A non-null quickPollProgressMax means the config was already loaded, so only the enable
     * check and display run. Otherwise a token and a local panelist are required before the config
     * is requested.
     */
    fun getQuickPollData() {
        viewModelScope.launch {
            if (quickPollProgressMax != null) {
                checkQuickPolls()
                return@launch
            }
            if (AppConfig.instance.token == null) return@launch

            val result = getPanelistLocalUseCase.execute()
            val panelist = (if (result is UseCaseResult.Success) result.value?.panelist else null)
                ?: return@launch

            panelistId = panelist.panelistId
            panelistDateOfBirth = panelist.dateOfBirth.toString()
            panelistGender = panelist.gender.toString()
            viewModelScope.launch {
                loadQuickPollConfig(panelistId.toString())
            }
        }
    }

    fun setBalloon(balloon: Balloon?) {
        this.balloon = balloon
    }

    fun setAllSurveys(surveys: Surveys?) {
        allSurveys = surveys
    }

    fun setCachedSurveys(surveys: Surveys?) {
        cachedSurveys = surveys
    }

    fun setDialog(dialog: AlertDialog?) {
        this.dialog = dialog
    }

    fun setSelectedTab(tabPosition: Int) {
        selectedTab = tabPosition
    }

    /**
     * Clears only the pull-to-refresh indicator; isLoading is left as it is.
     */
    fun hideLoading() {
        refreshingLiveData.postValue(false)
    }

    fun getBalloon(): Balloon? {
        return balloon
    }

    /**
     * These getters return the mutable fields typed as read-only LiveData; getUnavailableEvent
     * keeps the SingleLiveEvent type.
     */
    fun getLoginRequired(): LiveData<Boolean> {
        return loginRequired
    }

    fun getAllSurveys(): Surveys? {
        return allSurveys
    }

    fun getSurveysBlocked(): LiveData<Boolean> {
        return surveysBlocked
    }

    fun getEndMessagesLiveData(): LiveData<RepositoryResult<SurveyEndMessagesConfigFile>> {
        return endMessagesLiveData
    }

    fun getRedirectUrl(): LiveData<String> {
        return redirectUrl
    }

    fun getPointsLiveData(): LiveData<Points> {
        return pointsLiveData
    }

    fun getQuickPollsLiveData(): LiveData<ArrayList<QuickPoll>> {
        return quickPollsLiveData
    }

    fun getUnavailableEvent(): SingleLiveEvent<Boolean> {
        return unavailableEvent
    }

    fun getRedeemEnabled(): LiveData<Boolean> {
        return redeemEnabled
    }

    fun getMessageResId(): LiveData<Int> {
        return messageResId
    }

    fun getSurveysLiveData(): LiveData<Surveys> {
        return surveysLiveData
    }

    fun getCachedSurveys(): Surveys? {
        return cachedSurveys
    }

    fun getDialog(): AlertDialog? {
        return dialog
    }

    fun getRefreshingLiveData(): LiveData<Boolean> {
        return refreshingLiveData
    }

    /**
     * Payload of pointsLiveData. The string fields are already formatted, so needToPoints can be
     * negative or "null".
     */
    class Points(
        val points: String,
        val needToPoints: String,
        val toRedeemPoints: String,
        val redemptionTarget: Int?,
        val currency: String?,
        val redemptionMet: Boolean
    ) {
        /**
         * Two Points are equal only when all six fields match.
         */
        override fun equals(other: Any?): Boolean {
            return other is Points &&
                other.points == points &&
                other.needToPoints == needToPoints &&
                other.toRedeemPoints == toRedeemPoints &&
                other.redemptionTarget == redemptionTarget &&
                other.currency == currency &&
                other.redemptionMet == redemptionMet
        }

        /**
         * Combines the fields in declaration order with multiplier 31, counting a null as 0 and
         * redemptionMet as 1 or 0, so equal objects hash alike.
         */
        override fun hashCode(): Int {
            var result: Int = points.hashCode()
            result = result * 31 + needToPoints.hashCode()
            result = result * 31 + toRedeemPoints.hashCode()
            result = result * 31 + (if (redemptionTarget != null) redemptionTarget.hashCode() else 0)
            result = result * 31 + (currency?.hashCode() ?: 0)
            result = result * 31 + if (redemptionMet) 1 else 0
            return result
        }

        override fun toString(): String {
            return "Points(points=$points, needToPoints=$needToPoints, toRedeemPoints=$toRedeemPoints, " +
                "redemptionTarget=$redemptionTarget, currency=$currency, redemptionMet=$redemptionMet)"
        }
    }
}
