/*
 * Drives a health survey screen with two rated questions and a want-more follow-up. On
 * construction it fetches a health-score config, turns the first config entry into question and
 * answer lists, and publishes them, along with labels and a title, through LiveData. The screen
 * reports answers back through the setters, which keep a can-continue flag in step. It may also
 * supply its own answer labels, which are used only if set before the config arrives. Two save
 * methods then send an offer record and a response record, both tagged with the tracking id and
 * version id drawn at config load and with the local panelist id, and log each outcome.
 */
package com.jalmetra.lifepoints.ui.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import base.BaseViewModel
import base.UseCaseResult

import localpanelist.PanelistResponse

import com.jalmetra.lifepoints.data.model.HealthSurveyAnswer
import com.jalmetra.lifepoints.data.model.healthScoreData.HealthScoreResult
import com.jalmetra.lifepoints.data.model.healthSurveyQuestion.HealthSurveyQuestion
import com.jalmetra.lifepoints.data.model.ssqOffer.SSQOfferRequest
import com.jalmetra.lifepoints.data.model.ssqResponse.SSQResponseRequest

import usecase.GetPanelistLocalUseCase

import utils.LoadingOverlay

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import java.util.UUID

import kotlinx.coroutines.launch

import repository.DrupalRepository
import repository.SmartScreenRepository

import analytics.AnalyticsEventBuilder
import analytics.AnalyticsEventBuilder.EventType
import analytics.AnalyticsEventBuilder.LogEvent
import core.AppConfig

class HealthSurveyViewModel @javax.inject.Inject constructor(
    private val drupalRepository: DrupalRepository,
    private val smartScreenRepository: SmartScreenRepository,
    private val getPanelistLocalUseCase: GetPanelistLocalUseCase,
    private val logging: AnalyticsEventBuilder
) : BaseViewModel() {

    /**
     * Holds exactly two questions once config loads: index 0 is the enjoyable question and index 1
     * is the easy question.
     */
    private val _questions = MutableLiveData<ArrayList<HealthSurveyQuestion>>()

    /**
     * The want-more question, its numeric answer codes and the two free answers are kept apart
     * from _questions; the screen builds that step from these values.
     */
    private val _wantMoreQuestion = MutableLiveData<String>()
    private val _wantMoreAnswers = MutableLiveData<List<Int>>()
    private val _firstAnswer = MutableLiveData<String>()

    /**
     * Label overrides supplied by the screen. They are read only while building the answer lists,
     * so setting them after the config has loaded changes nothing already posted.
     */
    private val _enjoyAnswers = MutableLiveData<List<String>>()
    private val _easyAnswers = MutableLiveData<List<String>>()

    private val _secondAnswer = MutableLiveData<String>()
    /**
     * True only when both _firstAnswer and _secondAnswer are non-null and non-empty; it is
     * recomputed by each of the two setters.
     */
    private val _canContinue = MutableLiveData<Boolean>()
    private val _reason = MutableLiveData<String>()
    private val _buttonLabel = MutableLiveData<String>()
    private val _pageTitle = MutableLiveData<String>()

    /**
     * Set to true on an empty config list, a missing payload or a reported error, and never set
     * back to false in this class.
     */
    private val _errorVisible = MutableLiveData<Boolean>()

    /**
     * Shared by both save methods. They hold empty strings until a config load succeeds with at
     * least one entry.
     */
    private var shsVersionId = ""
    private var surveyId = ""

    /**
     * Runs the config request at construction, so loading is posted true before any observer can
     * attach.
     */
    init {
        loadHealthScoreConfig()
    }

    /**
     * Public, so it can be called again, for example to retry. Each successful call replaces
     * surveyId with a fresh random UUID, so saves made after a reload carry a different tracking
     * id from earlier ones.
     */
    fun loadHealthScoreConfig() {
        loading.postValue(true)
        viewModelScope.launch {
            val response = drupalRepository.getHealthScoreConfig()
            response.data?.data?.let {
                logging.log(EventType.APP_EVENT, LogEvent.SUCCESSFUL_HEALTHSCORE_CONFIG_RETRIEVAL, it.toString())
                if(it.isEmpty()){
                    _errorVisible.postValue(true)
                }else {
                    loading.postValue(false)

                    // An id is drawn only when config has loaded with at least one entry, and only
                    // the first entry is read. Until then both save calls send an empty survey_id
                    // and shsVersionId.
                    shsVersionId = it[0].attributes?.shs_version_id ?: ""
                    surveyId = UUID.randomUUID().toString()

                    val localQuestions = arrayListOf<HealthSurveyQuestion>()
                    // Each answer takes its code from the config list at the same index and falls
                    // back to 1 to 4. Its label comes from setEnjoyAnswers if that was called,
                    // otherwise from the English default. Example: with no attributes and no
                    // overrides, the first answer is (1, "Very enjoyable", false), with the
                    // selected flag starting false.
                    val enjoyAnswers = arrayListOf(
                        HealthSurveyAnswer(
                            it[0].attributes?.shs_response_enjoyable?.get(
                                0
                            )?.toInt() ?: 1, _enjoyAnswers.value?.get(0) ?: "Very enjoyable", false
                        ),
                        HealthSurveyAnswer(
                            (it[0].attributes?.shs_response_enjoyable?.get(1))?.toInt() ?: 2
                            , _enjoyAnswers.value?.get(1) ?: "Somewhat enjoyable"
                            , false
                        ),
                        HealthSurveyAnswer(
                            (it[0].attributes?.shs_response_enjoyable?.get(2))?.toInt() ?: 3
                            , _enjoyAnswers.value?.get(2) ?: "Not very enjoyable"
                            , false
                        ),
                        HealthSurveyAnswer(
                            (it[0].attributes?.shs_response_enjoyable?.get(3))?.toInt() ?: 4
                            , _enjoyAnswers.value?.get(3) ?: "Not at all enjoyable"
                            , false
                        )
                    )
                    localQuestions.add(
                        HealthSurveyQuestion(it[0].attributes?.shs_question_enjoyable ?: "", enjoyAnswers, "")
                    )

                    // Same scheme as the enjoy answers, with five entries and fallback codes 1 to
                    // 5.
                    val easyAnswers = arrayListOf(
                        HealthSurveyAnswer(
                            (it[0].attributes?.shs_response_easy?.get(0))?.toInt() ?: 1
                            , _easyAnswers.value?.get(0) ?: "Strongly agree"
                            , false
                        ),
                        HealthSurveyAnswer(
                            (it[0].attributes?.shs_response_easy?.get(1))?.toInt() ?: 2
                            , _easyAnswers.value?.get(1) ?: "Somewhat agree"
                            , false
                        ),
                        HealthSurveyAnswer(
                            (it[0].attributes?.shs_response_easy?.get(2))?.toInt() ?: 3
                            , _easyAnswers.value?.get(2) ?: "Neither agree or disagree"
                            , false
                        ),
                        HealthSurveyAnswer(
                            (it[0].attributes?.shs_response_easy?.get(3))?.toInt() ?: 4
                            , _easyAnswers.value?.get(3) ?: "Somewhat disagree"
                            , false
                        ),
                        HealthSurveyAnswer(
                            (it[0].attributes?.shs_response_easy?.get(4))?.toInt() ?: 5
                            , _easyAnswers.value?.get(4) ?: "Strongly disagree"
                            , false
                        )
                    )
                    localQuestions.add(
                        HealthSurveyQuestion(it[0].attributes?.shs_question_easy ?: "", easyAnswers, "")
                    )
                    // Posted as one list, so observers see both questions together, never just
                    // one.
                    _questions.postValue(localQuestions)

                    _wantMoreQuestion.postValue(it[0].attributes?.shs_question_wantmore)
                    // A null list becomes empty, and codes that do not parse as integers are
                    // dropped silently. Example: ["1","x","3"] becomes [1, 3].
                    _wantMoreAnswers.postValue(it[0].attributes?.shs_response_wantmore.orEmpty().mapNotNull { code -> code.toIntOrNull() })
                    _reason.postValue(it[0].attributes?.shs_question_reason)
                    _buttonLabel.postValue(it[0].attributes?.button_label)
                    _pageTitle.postValue(it[0].attributes?.shs_page_title)
                }
            } ?: run {
                // Reached when the response carries no data list at all. The error check below
                // runs independently, so both can post true for the same response.
                _errorVisible.postValue(true)
            }
            response.error?.run {
                logging.log(EventType.API_ERROR, LogEvent.CONFIG_FILE, this)
                _errorVisible.postValue(true)
            }
        }
    }

    /**
     * The request is built right away, so it captures the surveyId and shsVersionId current at
     * call time, even though the send happens later in a coroutine. panelId is always 0, and the
     * timestamp is the current instant formatted in UTC with a literal Z suffix.
     */
    fun saveSsqOfferRequest(offersID: Int, pointsAwarded: Int, surveyType: String){
        val ssqOffer = SSQOfferRequest(
            trackingID = surveyId,
            lsid = AppConfig.instance.lsId ?: "",
            panelId = 0,
            domain = "LifePoints",
            locale = AppConfig.instance.getLocaleCode() ?: "",
            projectId = offersID,
            surveyType = surveyType,
            ssqOfferDtm = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.getDefault()).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Calendar.getInstance().time) ?: "",
            ssqVersion = shsVersionId
        )

        // The endpoint string is resolved through LoadingOverlay and is shared with
        // saveSsqResponse.
        val url = LoadingOverlay.resolve("DF/kDeBoymwLF+8nQM09dYhBQjNM/ED3PpJfXAmfsJgp6RhL++jFTkMY/2KLjFDnFqz7KMd7vRsrYHRXziK0LgE=")

        viewModelScope.launch {

            val response = getPanelistLocalUseCase.execute()

            // Falls back to 0 when the use case does not return Success or has no panelist. The
            // save is still sent with 0.
            var panelistId = 0
            if(response is UseCaseResult.Success<*>){
                panelistId = (response.data as PanelistResponse?)?.panelist?.panelistId ?: 0
            }

            // The save runs in a second coroutine in the same scope, started only after the
            // panelist lookup finishes. Both are cancelled with viewModelScope when the ViewModel
            // is cleared.
            viewModelScope.launch {
                val response = smartScreenRepository.saveSsqOffer(ssqOffer, url, panelistId)
                // A non-null error is logged as an API error. Otherwise the whole response is
                // logged as a success event.
                response.error?.let {
                    logging.log(EventType.API_ERROR, LogEvent.SAVE_SSQ_OFFER_ERROR, it)
                } ?: run {
                    logging.log(EventType.APP_EVENT, LogEvent.SUCCESSFUL_SAVE_SSQ_OFFER, response.toString())
                }
            }
        }
    }

    /**
     * healthScore is sent as wantMoreFewer, and easyScore and enjoyScore go to the matching
     * fields. The timestamp is taken when this method is called, not when the request is sent.
     */
    fun saveSsqResponse(easyScore: Int, enjoyScore: Int, healthScore: Int, wantMoreFewerReason: String){
        val url = LoadingOverlay.resolve("DF/kDeBoymwLF+8nQM09dYhBQjNM/ED3PpJfXAmfsJgp6RhL++jFTkMY/2KLjFDnFqz7KMd7vRsrYHRXziK0LgE=")
        val formattedDate = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.getDefault()).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Calendar.getInstance().time) ?: ""

        viewModelScope.launch {

            val response = getPanelistLocalUseCase.execute()

            var panelistId = 0
            if(response is UseCaseResult.Success<*>){
                panelistId = (response.data as PanelistResponse?)?.panelist?.panelistId ?: 0
            }

            // Unlike the offer request, this one is built inside the coroutine, after the panelist
            // id is known, but it still reads surveyId at that moment.
            val ssqResponse = SSQResponseRequest(
                trackingId = surveyId,
                panelistId = panelistId,
                ssqResponseDtm = formattedDate,
                enjoyable = enjoyScore,
                easy = easyScore,
                wantMoreFewer = healthScore,
                wantMoreFewerReason = wantMoreFewerReason
            )

            viewModelScope.launch {
                val response = smartScreenRepository.saveSsqResponse(ssqResponse, url, panelistId)
                response.error?.let {
                    logging.log(EventType.API_ERROR, LogEvent.SAVE_SSQ_RESPONSE_ERROR, it)
                } ?: run {
                    logging.log(EventType.APP_EVENT, LogEvent.SUCCESSFUL_SAVE_SSQ_RESPONSE, response.toString())
                }
            }
        }
    }

    val errorVisible: LiveData<Boolean>
        get() = _errorVisible

    /**
     * Uses setValue, so it must be called on the main thread. Example: with the second answer
     * still null, canContinue is posted as false whatever this value is.
     */
    fun setFirstAnswer(firstAnswer: String) {
        _firstAnswer.value = firstAnswer
        _canContinue.postValue(!_secondAnswer.value.isNullOrEmpty() && !_firstAnswer.value.isNullOrEmpty())
    }

    /**
     * Mirrors setFirstAnswer, so the order in which the two answers arrive does not matter.
     */
    fun setSecondAnswer(secondAnswer: String) {
        _secondAnswer.value = secondAnswer
        _canContinue.postValue(!_secondAnswer.value.isNullOrEmpty() && !_firstAnswer.value.isNullOrEmpty())
    }

    fun setEasyAnswers(easyAnswers: List<String>) {
        _easyAnswers.value = easyAnswers
    }

    fun setEnjoyAnswers(enjoyAnswers: List<String>) {
        _enjoyAnswers.value = enjoyAnswers
    }

    fun getEasyAnswers(): LiveData<List<String>> {
        return _easyAnswers
    }

    fun getCanContinue(): LiveData<Boolean> {
        return _canContinue
    }

    fun getButtonLabel(): LiveData<String> {
        return _buttonLabel
    }

    fun getEnjoyAnswers(): LiveData<List<String>> {
        return _enjoyAnswers
    }

    /**
     * Returns a snapshot rather than LiveData, so callers will not see later changes.
     */
    fun getFirstAnswer(): String? {
        return _firstAnswer.value
    }

    fun getQuestions(): LiveData<ArrayList<HealthSurveyQuestion>> {
        return _questions
    }

    fun getWantMoreQuestion(): LiveData<String> {
        return _wantMoreQuestion
    }

    fun getWantMoreAnswers(): LiveData<List<Int>> = _wantMoreAnswers

    fun getPageTitle(): LiveData<String> {
        return _pageTitle
    }

    fun getSecondAnswer(): String? {
        return _secondAnswer.value
    }

    /**
     * Read-only view of the reason question text from config. It stays null until a config load
     * succeeds.
     */
    val reason: LiveData<String>
        get() = _reason
}
