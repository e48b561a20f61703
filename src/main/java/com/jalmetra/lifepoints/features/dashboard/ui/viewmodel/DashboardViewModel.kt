/*
 * Turns dashboard intents into screen states on one LiveData. Callers pass intents to
 * dispatchIntent, which queues them on an unbounded channel. A single coroutine started in init
 * drains that channel in order. StopFetch skips the queue and stops the timer at once.
 * FetchDashboard runs a one-off load in a job that replaces any earlier one, and PeriodicFetch
 * hands a repeated load to timerManager. Both paths share dashboardData and surveyFilter, so a
 * timed load uses the filter of the latest one-off fetch and compares its response with the last
 * one stored.
 */
package com.jalmetra.lifepoints.features.dashboard.ui.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.jalmetra.lifepoints.core.result.Result2
import com.jalmetra.lifepoints.core.timer.TimerManager
import com.jalmetra.lifepoints.features.dashboard.domain.model.DashboardData
import com.jalmetra.lifepoints.features.dashboard.domain.model.DashboardRequest
import com.jalmetra.lifepoints.features.dashboard.domain.model.DashboardResponse
import com.jalmetra.lifepoints.features.dashboard.domain.model.SurveyFilter
import com.jalmetra.lifepoints.features.dashboard.domain.usecase.GetDashboardUseCase
import com.jalmetra.lifepoints.features.dashboard.ui.contract.DashboardIntent
import com.jalmetra.lifepoints.features.dashboard.ui.contract.DashboardState
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

class DashboardViewModel(
    private val getDashboardUseCase: GetDashboardUseCase,
    private val timerManager: TimerManager
) : ViewModel() {

    private val _uiState by lazy { MutableLiveData<DashboardState>() }
    val uiState: LiveData<DashboardState> = _uiState

    private var dashboardData: DashboardData? = null
    private var fetchJob: Job? = null
    private var surveyFilter: SurveyFilter? = null

    private val intentChannel = Channel<DashboardIntent>(Channel.UNLIMITED)
    private val intentFlow = intentChannel.receiveAsFlow()

    init {
        // Collect intents and handle one by one
        viewModelScope.launch {
            intentFlow.collect { intent ->
                handleIntent(intent)
            }
        }
    }

    /**
     * StopFetch is handled here instead of being queued, so it acts even while earlier intents are
     * still waiting. trySend on an unlimited channel needs no coroutine, so this can be called
     * from plain UI code.
     */
    fun dispatchIntent(intent: DashboardIntent) {
        if (intent is DashboardIntent.StopFetch) {
            // Stop fetch should stop immediately without queueing
            stopTimer()
        } else {
            intentChannel.trySend(intent)
        }
    }

    private suspend fun handleIntent(intent: DashboardIntent) {
        when (intent) {
            is DashboardIntent.FetchDashboard -> getDashboard(intent)
            is DashboardIntent.PeriodicFetch -> startPeriodicFetch(intent)
            // dispatchIntent never queues StopFetch, and it is the only place that sends to the
            // channel, so this branch only keeps the when exhaustive.
            DashboardIntent.StopFetch -> timerManager.stop()
        }
    }

    private suspend fun getDashboard(intent: DashboardIntent.FetchDashboard) {
        // Cancelling the previous job stops an earlier fetch that is still suspended in the use
        // case from writing its result after this newer request.
        fetchJob?.cancel()

        if (intent.showLoader) {
            _uiState.value = DashboardState.Loading.Show
        } else {
            _uiState.value = DashboardState.Loading.Idle
        }

        // Stored before the request so that later periodic ticks use this filter instead of the
        // one carried by the PeriodicFetch intent.
        surveyFilter = intent.filter
        val params = DashboardRequest(intent.filter, intent.page)

        // The load runs in its own job so handleIntent returns at once, and the next queued intent
        // can start, and may cancel this one.
        fetchJob = viewModelScope.launch {
            when (val result = getDashboardUseCase.getDashboard(params)) {
                is Result2.Success -> {
                    dashboardData = result.data.data
                    // Each setValue reaches active observers in turn, so they get Ready with the
                    // totals first and then either an Empty state or Content.
                    _uiState.value = result.data.toDashboardUi()

                    val surveys = result.data.data.surveys

                    if (surveys.isEmpty()) {
                        // An empty list with filter ALL gives NoSurveys, while an empty list with
                        // any other filter gives NoSurveysForFilter.
                        if (intent.filter == SurveyFilter.ALL) {
                            _uiState.value = DashboardState.Empty.NoSurveys
                        } else {
                            _uiState.value = DashboardState.Empty.NoSurveysForFilter
                        }
                    } else {
                        _uiState.value = DashboardState.Content(surveys)
                    }
                }
                else -> _uiState.postResultState(result)
            }
        }
    }

    private fun startPeriodicFetch(intent: DashboardIntent.PeriodicFetch) {
        timerManager.start {
            _uiState.value = DashboardState.Loading.Show

            // Once any FetchDashboard has run, its stored filter wins, and the intent's own filter
            // is used only before that.
            val filter = surveyFilter ?: intent.filter
            val result = getDashboardUseCase.getDashboard(DashboardRequest(filter, intent.page))

            _uiState.value = DashboardState.Loading.Hide

            if (result !is Result2.Success) {
                _uiState.postResultState(result)
                return@start
            }

            val newCount = result.data.data.count
            // Ready is re-emitted only when there is no earlier data or the count changed. Content
            // is emitted only when the list differs from the last one, with no earlier data
            // compared as an empty list.
            if (dashboardData == null || newCount != dashboardData?.count) {
                _uiState.value = result.data.toDashboardUi()
            }

            val newSurveys = result.data.data.surveys
            if (newSurveys != dashboardData?.surveys.orEmpty()) {
                _uiState.value = DashboardState.Content(newSurveys)
            }

            if (newSurveys.isEmpty()) {
                if (filter == SurveyFilter.ALL) {
                    _uiState.value = DashboardState.Empty.NoSurveys
                } else {
                    _uiState.value = DashboardState.Empty.NoSurveysForFilter
                }
            }

            // Saved last so that the next tick compares against this response rather than the one
            // before it.
            dashboardData = result.data.data
        }
    }

    private fun DashboardResponse.toDashboardUi() = DashboardState.Ready(
        available = data.completed,
        total = data.total,
        remaining = if (data.total >= data.completed) data.total - data.completed else 0,
        label = data.label
    )

    private fun MutableLiveData<DashboardState>.postResultState(result: Result2<DashboardResponse>) {
        // Any result that is neither Success nor ErrorResult maps to Unknown. Network maps to
        // Offline, Http carries its body, and every other failure maps to Unknown.
        val failure = if (result is Result2.ErrorResult) {
            result.error
        } else {
            com.jalmetra.lifepoints.core.network.ApiFailure.Unknown
        }

        val errorState = when (failure) {
            is com.jalmetra.lifepoints.core.network.ApiFailure.Network -> DashboardState.Error.Offline
            is com.jalmetra.lifepoints.core.network.ApiFailure.Http -> DashboardState.Error.Http(failure.body)
            else -> DashboardState.Error.Unknown
        }
        // Unlike the other writes here, postValue schedules the update on the main thread instead
        // of setting it at once.
        postValue(errorState)
    }

    override fun onCleared() {
        super.onCleared()
        // Stops the periodic loads together with the ViewModel, so no timed fetch keeps writing
        // state after it is cleared.
        timerManager.stop()
    }

    private fun stopTimer() {
        timerManager.stop()
    }
}
