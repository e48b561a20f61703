/*
 * Turns the outcome of a finished survey into an end screen for the UI. getSurveyStatus reads two
 * values from the return URL and looks up the device IP. It then asks for the respondent's status
 * and awarded points, and fetches the end-message texts for the project key that logSurveyStart
 * stored. Finally it maps status and points to a design plus texts and posts them through
 * surveyMessage. The two panelist checks reload the local panelist, fetch their details, post true
 * to surveyFinished for psReason 715, 719 or 720, and store the panelist id that syncBackend later
 * sends.
 */
package com.jalmetra.lifepoints.ui.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import base.BaseViewModel
import base.Result
import usecase.GetPanelistLocalUseCase
import utils.LoadingOverlay
import java.io.Serializable
import kotlinx.coroutines.launch
import repository.DrupalRepository
import repository.OnePAccountRepository
import helper.Analytics
import analytics.AnalyticsEventBuilder
import analytics.AnalyticsEventBuilder.LogEvent.DOWNLOAD_URL
import analytics.AnalyticsEventBuilder.LogEvent.GET_SURVEYS_END_MESSAGES
import analytics.AnalyticsEventBuilder.LogEvent.GET_SURVEYS_STATUS
import analytics.AnalyticsEventBuilder.LogEvent.PANELIST_MIGRATED
import analytics.AnalyticsEventBuilder.LogEvent.PANELIST_QUBED
import analytics.AnalyticsEventBuilder.LogEvent.SURVEY_FINISHED
import analytics.AnalyticsEventBuilder.LogEvent.SURVEY_START
import analytics.AnalyticsEventBuilder.LogEvent.TEST_RIL_API
import analytics.AnalyticsEventBuilder.LogType.API_ERROR
import analytics.AnalyticsEventBuilder.LogType.APP_EVENT
import core.AnalyticsTracker
import core.AppConfig
import com.jalmetra.lifepoints.ui.adapter.SurveyAdapter.SurveyModel

/**
 * Takes its repositories, the local panelist use case and the event logger by injection, and keeps
 * ip and panelistId as mutable state shared between its coroutines.
 */
class SurveyViewModel @javax.inject.Inject constructor(
    private val onePRepository: OnePAccountRepository,
    private val drupalRepository: DrupalRepository,
    private val getPanelistLocalUseCase: GetPanelistLocalUseCase,
    private val logging: AnalyticsEventBuilder
) : BaseViewModel() {

    /**
     * Read only when an end message is built, both in the finish log and in the posted
     * SurveyMessage, so it must be assigned before getSurveyStatus reaches that point or the
     * lateinit access throws.
     */
    lateinit var surveyModel: SurveyModel

    /**
     * points holds the amount that passed validation, or an empty string, and pointsText is
     * non-null only when that amount is above zero; being Serializable lets the whole message be
     * stored in a Bundle.
     */
    data class SurveyMessage(
        val design: SurveyDesign,
        var title: String?,
        var description1: String?,
        var description2: String?,
        var points: String?,
        var link: String?,
        var surveyType: Int,
        var surveyProjectId: String,
        var panelId: Int?,
        var pointsText: String?
    ) : Serializable

    /**
     * Kept private and exposed read-only through getSurveyMessage, so only getSurveyStatus can
     * publish a message.
     */
    private val surveyMessage = MutableLiveData<SurveyMessage>()
    /**
     * Set to true by the panelist checks for psReason 715, 719 or 720; nothing in this class ever
     * posts false.
     */
    val surveyFinished = MutableLiveData<Boolean>()

    fun getSurveyMessage(): LiveData<SurveyMessage> = surveyMessage
    /**
     * Turned on when getSurveyStatus starts and off on both ways the coroutine ends: after a
     * status error, or once the end-message request returns.
     */
    private fun loadingState() = loading

    /**
     * Keeps the last IP that was looked up, so a failed country lookup sends the previous value,
     * or "0" if none has ever been read.
     */
    private var ip: String = "0"
    /**
     * Written by launchManualQubedProcess and closeSurveyIfNotQubed and read by syncBackend, which
     * sends "0" if neither has finished yet.
     */
    private var panelistId: String = "0"

    /**
     * Chains three requests in one coroutine: country by IP, survey status, then end messages.
     * Only the status request can stop the chain early, and a message is posted only when all
     * needed data is present.
     */
    fun getSurveyStatus(url: String) {
        loadingState().value = true
        // The first and second values of the parsed pair go into the status request and into every
        // log line as the Respondent.
        val uri = LoadingOverlay.parseUrl(url)
        viewModelScope.launch {

            val countryResponse = drupalRepository.getCountryByIp()
            // A failed country lookup is not fatal; the status request still runs, using the
            // stored ip.
            if (countryResponse.error == null) {
                val countryResult = countryResponse.data?.data
                ip = countryResult?.ip.toString()
            }

            val surveyResponse =
                onePRepository.fetchSurveyStatus(uri.first, uri.second, ip, AppConfig.instance.rilKey, true)
            val surveyError = surveyResponse.error
            // Without a status there is nothing to show, so the error is logged, loading is
            // switched off and no end message is posted.
            if (surveyError != null) {
                logging.log(
                    API_ERROR,
                    GET_SURVEYS_STATUS,
                    surveyError
                )
                loadingState().value = false
                return@launch
            }

            val surveyResult = surveyResponse.data?.data
            // Lowercases the status and removes spaces so it matches the when keys, e.g. "Quota
            // Full" becomes "quotafull"; a null status becomes "" and falls through to the else
            // branch.
            val surveyStatus =
                surveyResult?.respondent?.status?.lowercase()?.replace(" ", "") ?: ""
            // Keeps the awarded amount only if it is non-null and isValidAmount accepts it,
            // otherwise "". The later isNotBlank checks rely on this, so toInt() never runs on an
            // empty string.
            val points = surveyResult?.incentivesAwarded?.amount.run {
                if (this == null || !LoadingOverlay.isValidAmount(this)) {
                    ""
                } else {
                    this
                }
            }

            logging.log(
                APP_EVENT,
                TEST_RIL_API,
                surveyResult.toString()
            )

            // The key comes from logSurveyStart, and the !! throws if no survey was started first.
            // Loading stays on across all three requests and goes off only here.
            val messageResponse =
                drupalRepository.getSurveyEndMessages(LoadingOverlay.formatProjectId(AppConfig.instance.surveyProjectKey!!))
            loadingState().value = false
            val messageError = messageResponse.error
            // If the message request fails the error is logged but no message is posted, so the
            // screen receives no end message.
            if (messageError != null) {
                logging.log(
                    API_ERROR,
                    GET_SURVEYS_END_MESSAGES,
                    messageError
                )
            } else {
                val endMessages =
                    messageResponse.data

                // Only the first entry's attributes are read. When the config, its data or the
                // attributes are null, or the data is empty, nothing is tracked, logged or posted.
                endMessages?.data?.firstOrNull()?.attributes?.let { msgAtt ->
                    AnalyticsTracker.track(AnalyticsTracker.Event.SURVEY_END)
                    Analytics.log(
                        0,
                        "__Scenario : __Survey End Message Status= $surveyStatus Points= $points " +
                                "Respondent= ${uri.first} ${uri.second} RILAPI $surveyResult"
                    )
                    logging.log(
                        APP_EVENT,
                        SURVEY_FINISHED,
                        "Survey End Message Status= $surveyStatus Points= $points " +
                                "Respondent= ${uri.first} ${uri.second} RILAPI $surveyResult" +
                                "|SurveyProjectId=${surveyModel.projectId()}|SurveySupplierId=${surveyModel.supplierId()}"
                    )
                    // With points "25" this picks balanceMessageTextGrt0; with "" or "0" it stays
                    // null.
                    val pointsText = if (points.isNotBlank() && points.toInt() > 0)
                        msgAtt.balanceMessageTextGrt0
                    else null
                    // Each when branch must assign title, description1 and design, or the val will
                    // not compile. description2 and link start as null, so branches that skip them
                    // leave them empty.
                    val design: SurveyDesign
                    val title: String?
                    val description1: String?
                    var description2: String? = null
                    var link: String? = null
                    // Each known status picks its own texts and one of three designs. Several
                    // statuses also split on whether more than zero points were awarded.
                    when (surveyStatus) {
                        "fraudulent" -> {
                            title = msgAtt.titleFraud
                            description1 = msgAtt.desc1Fraud
                            description2 = msgAtt.desc2Fraud
                            design = SurveyDesign.QUOTA_FULL
                        }

                        "relevantidfailure" -> {
                            title = msgAtt.titleRelvidfail
                            description1 = msgAtt.fieldDesc1RelevantidfailGrt0
                            description2 = msgAtt.fieldDesc2RelevantidfailGrt0
                            design = SurveyDesign.EARLY_SCREEN_OUT
                        }

                        "quotafull" -> {
                            title = msgAtt.titleQuotafull
                            description1 = msgAtt.desc1Quotafull
                            description2 = msgAtt.desc2Quotafull
                            design = SurveyDesign.QUOTA_FULL
                        }

                        "targetablescreenout" -> {
                            // Above zero points use the Grt0 texts, otherwise the 0 texts; the
                            // design is early screen-out either way.
                            if (points.isNotBlank() && points.toInt() > 0) {
                                title = msgAtt.titleTargetScroutGrt0
                                description1 = msgAtt.desc1TargetScroutGrt0
                                description2 = msgAtt.desc2TargetScroutGrt0
                            } else {
                                title = msgAtt.titleTargetScrout0
                                description1 = msgAtt.desc1TargetScrout0
                                description2 = msgAtt.desc2TargetScrout0
                            }
                            design = SurveyDesign.EARLY_SCREEN_OUT
                        }

                        "relevantidbadgeoip" -> {
                            // Shares its texts with "badgeoip" and leaves description2 null.
                            title = msgAtt.titleBadgeoip
                            description1 = msgAtt.desc1Badgeoip
                            design = SurveyDesign.QUOTA_FULL
                        }

                        "complete" -> {
                            // Tracked as a completion whatever the points; the points only decide
                            // which title and description are shown.
                            AnalyticsTracker.track(AnalyticsTracker.Event.SURVEY_COMPLETE)
                            if (points.isNotBlank() && points.toInt() > 0) {
                                title = msgAtt.titleCompleteGrt0
                                description1 = msgAtt.desc1CompleteGrt0
                            } else {
                                title = msgAtt.titleComplete0
                                description1 = null
                            }
                            link = msgAtt.linkComplete
                            design = SurveyDesign.SURVEY_COMPLETED
                        }

                        "relevantidduplicate", "possibleduplicate" -> {
                            // Both duplicate statuses show the same texts and design.
                            title = msgAtt.titleDuplicate
                            description1 = msgAtt.desc1Duplicate
                            description2 = msgAtt.desc2Duplicate
                            design = SurveyDesign.QUOTA_FULL
                        }

                        "suspicious" -> {
                            title = msgAtt.titleSuspicious
                            description1 = null
                            link = msgAtt.linkSuspicious
                            design = SurveyDesign.SURVEY_COMPLETED
                        }

                        "relevantidfraudulent" -> {
                            title = msgAtt.titleRelvidfraud
                            description1 = msgAtt.desc1Relvidfraud
                            description2 = msgAtt.desc2Relvidfraud
                            design = SurveyDesign.QUOTA_FULL
                        }

                        "earlyscreenout" -> {
                            if (points.isNotBlank() && points.toInt() > 0) {
                                title = msgAtt.titleEarlyscroutGrt0
                                description1 = msgAtt.desc1EarlyscroutGrt0
                                description2 = msgAtt.desc2EarlyscroutGrt0
                            } else {
                                title = msgAtt.titleEarlyscrout0
                                description1 = msgAtt.desc1Earlyscrout0
                                description2 = msgAtt.desc2Earlyscrout0
                            }
                            design = SurveyDesign.EARLY_SCREEN_OUT
                        }

                        "surveyclosed" -> {
                            title = msgAtt.titleSurveyclosed
                            description1 = msgAtt.desc1Surveyclosed
                            description2 = msgAtt.desc2Surveyclosed
                            design = SurveyDesign.QUOTA_FULL
                        }

                        "badprojecttoken" -> {
                            // Unlike the other split branches, this one changes the design as
                            // well: early screen-out with points, quota full without.
                            if (points.isNotBlank() && points.toInt() > 0) {
                                title = msgAtt.titleBadtokenGrt0
                                description1 = msgAtt.desc1BadtokenGrt0
                                description2 = msgAtt.desc2BadtokenGrt0
                                design = SurveyDesign.EARLY_SCREEN_OUT
                            } else {
                                title = msgAtt.titleBadtoken0
                                description1 = msgAtt.desc1Badtoken0
                                description2 = msgAtt.desc2Badtoken0
                                design = SurveyDesign.QUOTA_FULL
                            }
                        }

                        "qualityterminate" -> {
                            // Uses the Grt0 description and link whatever the points, and shows
                            // the completed design.
                            title = msgAtt.titleQualityterminate
                            description1 = msgAtt.desc1QualitytermiGrt0
                            link = msgAtt.linkQualitytermiGrt0
                            design = SurveyDesign.SURVEY_COMPLETED
                        }

                        "technicalterminate" -> {
                            title = msgAtt.titleTechTerm
                            description1 = msgAtt.desc1TechTerm
                            description2 = msgAtt.desc2TechTerm
                            design = SurveyDesign.QUOTA_FULL
                        }

                        "badgeoip" -> {
                            title = msgAtt.titleBadgeoip
                            description1 = msgAtt.desc1Badgeoip
                            description2 = null
                            design = SurveyDesign.QUOTA_FULL
                        }

                        else -> {
                            // Catches unknown statuses, including the "" produced when no status
                            // came back. Both cases show titleDefaultElse and differ only in the
                            // first description.
                            if (points.isNotBlank() && points.toInt() > 0) {
                                title = msgAtt.titleDefaultElse
                                description1 = msgAtt.fieldDesc1DefaultCaseGrt0
                                description2 = null
                            } else {
                                title = msgAtt.titleDefaultElse
                                description1 = msgAtt.fieldDesc1DefaultCase0
                            }
                            design = SurveyDesign.EARLY_SCREEN_OUT
                        }
                    }
                    // The panel id comes straight from the status response and may be null, while
                    // the survey type and project id come from surveyModel.
                    surveyMessage.postValue(
                        SurveyMessage(
                            design,
                            title,
                            description1,
                            description2,
                            points,
                            link,
                            surveyModel.surveyType(),
                            surveyModel.projectId(),
                            surveyResult?.respondent?.panelId,
                            pointsText
                        )
                    )
                }
            }
        }
    }

    /**
     * Only records the caught download URL as an app event; nothing else is done with it.
     */
    fun logDownloadUrl(url: String) {
        logging.log(
            APP_EVENT, DOWNLOAD_URL,
            "The download url caught is $url"
        )
    }

    /**
     * The three layouts an end message can use; getSurveyStatus picks one for each status.
     */
    enum class SurveyDesign {
        QUOTA_FULL,
        SURVEY_COMPLETED,
        EARLY_SCREEN_OUT
    }

    /**
     * Must run before the survey ends, because getSurveyStatus reads the key stored here and
     * throws if it is missing.
     */
    fun logSurveyStart(projectId: String, supplierId: String) {
        // The end messages are looked up for this project when the survey ends.
        AppConfig.instance.surveyProjectKey = projectId
        logging.log(
            APP_EVENT,
            SURVEY_START,
            "Survey Take|SurveyProjectId=$projectId|SurveySupplierId=$supplierId"
        )
    }

    /**
     * If the local lookup is not a Result.Success, the id is null, and its toString() is stored
     * and sent to getPanelistDetails.
     */
    fun launchManualQubedProcess() {
        viewModelScope.launch {
            val currentPanelistResponse = getPanelistLocalUseCase.getPanelist()
            val panelistId =
                (currentPanelistResponse as? Result.Success)?.data?.panelist?.panelistId
            this@SurveyViewModel.panelistId = panelistId.toString()
            val panelistResult =
                onePRepository.getPanelistDetails(this@SurveyViewModel.panelistId)
            // A details error, or any psReason other than 715, 719 or 720, leaves surveyFinished
            // untouched and logs nothing.
            if (panelistResult.error == null) {
                val currentPanelist = panelistResult.data?.data
                // 715: panelist must migrate, 719/720: panelist caught by Qubed
                when (currentPanelist?.panelistDetails?.psReason) {
                    715 -> {
                        // The survey screen closes and the app starts again from the splash.
                        surveyFinished.postValue(true)
                        logging.log(
                            API_ERROR,
                            PANELIST_MIGRATED,
                            "This panelist is forced to migrate"
                        )
                    }

                    719, 720 -> {
                        surveyFinished.postValue(true)
                        logging.log(
                            API_ERROR,
                            PANELIST_QUBED,
                            "This panelist got caught by Qubed on survey start"
                        )
                    }
                }
            }
        }
    }

    /**
     * Sends the panelistId stored by the last panelist check, so it should run after one of those
     * has completed.
     */
    fun syncBackend() {
        viewModelScope.launch {
            onePRepository.syncBackend(panelistId)
        }
    }

    /**
     * Same lookup and psReason checks as launchManualQubedProcess, except that any other psReason
     * runs notQubed. If the details request fails, neither the callback runs nor surveyFinished is
     * posted.
     */
    fun closeSurveyIfNotQubed(notQubed: () -> Unit) {
        viewModelScope.launch {
            // The callback is invoked from inside this coroutine, after both the local and the
            // remote lookup have finished.
            val currentPanelistResponse = getPanelistLocalUseCase.getPanelist()
            val panelistId =
                (currentPanelistResponse as? Result.Success)?.data?.panelist?.panelistId
            this@SurveyViewModel.panelistId = panelistId.toString()
            val panelistResult =
                onePRepository.getPanelistDetails(this@SurveyViewModel.panelistId)
            if (panelistResult.error == null) {
                val currentPanelist = panelistResult.data?.data
                // 715: panelist must migrate, 719/720: panelist caught by Qubed
                when (currentPanelist?.panelistDetails?.psReason) {
                    715 -> {
                        surveyFinished.postValue(true)
                        logging.log(
                            API_ERROR,
                            PANELIST_MIGRATED,
                            "This panelist is forced to migrate"
                        )
                    }

                    719, 720 -> {
                        surveyFinished.postValue(true)
                        logging.log(
                            API_ERROR,
                            PANELIST_QUBED,
                            "This panelist got caught by Qubed on survey start and by portal"
                        )
                    }

                    else -> notQubed()
                }
            }
        }
    }
}
