/*
 * Loads redemption options for a type and status through the use case, caches them, and exposes
 * loading, options and error through one state flow. Intents enter through onEvent. A load intent
 * runs in viewModelScope, sets loading, then sends a success to onOptionsLoaded and an error to
 * handleResult. A filter intent narrows the cached list at once, so filtering before any
 * successful load yields an empty list.
 */
package com.jalmetra.lifepoints.features.redemption.ui.options.viewmodel

import androidx.annotation.VisibleForTesting
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import base.Result

import com.jalmetra.lifepoints.features.redemption.domain.model.RedemptionOption
import com.jalmetra.lifepoints.features.redemption.domain.model.RedemptionType

import redemptionoptions.RedemptionOptionsParams
import redemptionoptions.RedemptionOptionsResult
import redemptionoptions.GetRedemptionOptionsUseCase

import failure.HttpFailure
import gg.NoFailure
import gg.OfflineFailure

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

import sj.RedemptionOptionsIntent
import sj.RedemptionOptionsState

import redemptionstatus.RedemptionStatus

class RedemptionOptionsViewModel @javax.inject.Inject constructor(
    private val getRedemptionOptionsUseCase: GetRedemptionOptionsUseCase
) : ViewModel() {

    /** The current [RedemptionOptionsState]. */
    @VisibleForTesting
    val mutableState by lazy { MutableStateFlow(RedemptionOptionsState()) }

    /** The [RedemptionOptionsState] as a [StateFlow] */
    val state: StateFlow<RedemptionOptionsState> = mutableState.asStateFlow()

    /** The [RedemptionType] of the last load request. */
    var redemptionType: RedemptionType? = null

    /**
     * Unfiltered options from the last successful load. filterOptions always filters this list
     * rather than the shown one, so clearing the filter brings back every option.
     */
    private val options: MutableList<RedemptionOption> = mutableListOf()
    /**
     * Processes an incoming [RedemptionOptionsIntent].
     * @param intent
     */
    fun onEvent(intent: RedemptionOptionsIntent) {
        if (intent is RedemptionOptionsIntent.LoadOptions) {
            // Each load intent starts its own coroutine, so overlapping loads each write state
            // when they finish, and the last one to complete wins.
            viewModelScope.launch {
                loadRedemptionOptions(intent.type, intent.status)
            }
        } else if (intent is RedemptionOptionsIntent.FilterOptions) {
            filterOptions(intent)
        }
    }


    /**
     * Handles search by providers filter intent
     */
    private fun filterOptions(intent: RedemptionOptionsIntent.FilterOptions) {
        val filteredList = options.filter {
            // An empty filter keeps every option; otherwise a name matches on a case-insensitive
            // substring, so "gift" matches "Gift Card".
            intent.filter.isEmpty() || it.name.contains(intent.filter, ignoreCase = true)
        }
        mutableState.value = mutableState.value.copy(options = filteredList)
    }

    /**
     * Helper function to process API responses.
     * @param result
     */
    @VisibleForTesting
    suspend fun handleResult(result: Result<*>) {
        // A result that is not an ErrorResult falls back to NoFailure and so maps to Unknown; only
        // HttpFailure passes its message on.
        val errorState = when (val failure = (result as? Result.ErrorResult)?.error ?: NoFailure) {
            is HttpFailure -> RedemptionOptionsState.ErrorType.Error(failure.message)
            is OfflineFailure -> RedemptionOptionsState.ErrorType.Offline
            else -> RedemptionOptionsState.ErrorType.Unknown
        }
        // Stops loading but keeps the options already shown.
        mutableState.emit(state.value.copy(isLoading = false, error = errorState))
    }
    /**
     * Handles a successful response.
     * @param data
     * @param redemptionType
     */
    @VisibleForTesting
    suspend fun onOptionsLoaded(data: RedemptionOptionsResult, redemptionType: RedemptionType) {
        // Any result other than Available counts as an empty list. The cached options are still
        // replaced and the error is cleared.
        val redemptions = (data as? RedemptionOptionsResult.Available)?.options ?: emptyList()

        // The cache is replaced before the state is emitted, so a later filter intent works on the
        // new data.
        options.clear()
        options.addAll(redemptions)

        mutableState.emit(
            state.value.copy(
                isLoading = false,
                options = redemptions,
                error = null
            )
        )
    }
    /**
     * Load specific redemption option
     */
    @VisibleForTesting
    suspend fun loadRedemptionOptions(type: RedemptionType, status: RedemptionStatus) {
        // Set before the request, so it names the latest request even when that request fails.
        redemptionType = type
        mutableState.emit(state.value.copy(isLoading = true))
        val result = getRedemptionOptionsUseCase.execute(RedemptionOptionsParams(type, status))
        if (result is Result.Success) {
            onOptionsLoaded(result.data, type)
        } else if (result is Result.ErrorResult) {
            handleResult(result)
        }

    }
}
