/*
 * Turns redemption actions sent through an unbounded channel into view states published on
 * LiveData. A collector started in init handles each action by calling the matching use case and
 * mapping its result to a progress, content or error state. allItems keeps items across history
 * pages until a fresh data load clears it. allMethods keeps the methods from the last data load so
 * the options step can offer the other available ones.
 */
package com.jalmetra.lifepoints.features.redemption.ui.list.viewmodel

import redemptionhistory.GetActivityHistoryUseCase
import redemptionhistory.GetRedemptionUseCase
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import base.Result
import com.jalmetra.lifepoints.features.redemption.domain.model.RedemptionMethod
import redemptionoptions.GetRedemptionOptionsUseCase
import redemptionoptions.RedemptionOptionsParams
import redemptionoptions.RedemptionOptionsResult
import redemptiontypes.GetRedemptionTypesUseCase
import dateformat.formatDate
import failure.EmptyFailure
import failure.NetworkFailure
import failure.ServerFailure
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import redemptionlist.RedemptionAction
import redemptionlist.RedemptionViewState
import redemptiondomain.RedemptionCategory
import redemptiondomain.RedemptionItem
import redemptiondomain.RedemptionPage
import redemptionstatus.RedemptionStatus

class RedemptionViewModel(
    private val getRedemptionUseCase: GetRedemptionUseCase,
    private val getActivityHistoryUseCase: GetActivityHistoryUseCase,
    private val getRedemptionOptionsUseCase: GetRedemptionOptionsUseCase,
    private val getRedemptionTypesUseCase: GetRedemptionTypesUseCase
) : ViewModel() {
    /**
     * stateLiveData is this same object typed as read-only LiveData, so both names always see the
     * same value.
     */
    val mutableState: MutableLiveData<RedemptionViewState> by lazy {
        MutableLiveData<RedemptionViewState>()
    }
    val stateLiveData: LiveData<RedemptionViewState> = mutableState

    private var loadJob: Job? = null

    /**
     * Unlimited capacity means sending an action never suspends, and receiveAsFlow gives each
     * action to exactly one collector.
     */
    val actionChannel: Channel<RedemptionAction> = Channel(Channel.UNLIMITED)
    private val actionFlow: Flow<RedemptionAction> = actionChannel.receiveAsFlow()

    private val allItems = mutableListOf<RedemptionItem>()
    private val allMethods = mutableListOf<RedemptionMethod>()

    init {
        // The collector waits for each handleAction call to return before taking the next action,
        // so actions run in order; only the data load launches separate work and returns at once.
        viewModelScope.launch { actionFlow.collect { handleAction(it) } }
    }

    private suspend fun handleAction(action: RedemptionAction) {
        when (action) {
            is RedemptionAction.LoadRedemptionData -> {
                loadRedemptionData(action.refresh)
            }

            is RedemptionAction.LoadMoreHistory -> loadMoreHistory(action)
            is RedemptionAction.LoadRedemptionOptions ->
                loadRedemptionOptions(action.method)

            RedemptionAction.LoadRedemptionTypes -> loadRedemptionTypes()
        }
    }

    /**
     * New items are appended, then the whole accumulated list is filtered, so a second page adds
     * to the first without deduplication. Example: allItems holds categories A, B, A; category A
     * publishes two items, and OTHER publishes three.
     */
    private fun publishFilteredItems(items: List<RedemptionItem>, category: RedemptionCategory = RedemptionCategory.OTHER) {
        // Format items and add to accumulated list
        val formattedItems = items.map { it.copy(formattedDate = formatDate(it.date)) }
        allItems.addAll(formattedItems)

        // OTHER shows every item, any other category only its own items
        val filteredItems = allItems.filter { category == RedemptionCategory.OTHER || category == it.category }
        mutableState.value = RedemptionViewState.Items(
            items = filteredItems,
        )
    }

    /**
     * Any result that is not an ErrorResult, or an error whose failure is neither server nor
     * network, maps to Error.Unknown.
     */
    private fun postResultState(result: Result<*>) {
        val errorResult = result as? Result.ErrorResult
        val error = errorResult?.failure ?: EmptyFailure
        val state = when (error) {
            is ServerFailure -> RedemptionViewState.Error.Api(error.body)
            is NetworkFailure -> RedemptionViewState.Error.Network
            else -> RedemptionViewState.Error.Unknown
        }
        mutableState.postValue(state)
    }

    /**
     * None selects the method directly and Unsupported marks it unavailable. Available splits on
     * the wallet flag: wallet types show only their options, other types also get the methods to
     * switch to.
     */
    private fun handleOptionsResult(result: RedemptionOptionsResult, method: RedemptionMethod) {
        mutableState.postValue(when (result) {
            RedemptionOptionsResult.None -> RedemptionViewState.MethodSelected(method)
            is RedemptionOptionsResult.Available -> if (method.type.isWalletType) {
                RedemptionViewState.WalletOptions(
                    result.options,
                    method
                )
            } else {
                // Uses the methods from the last successful data load, so this list is empty if no
                // load has succeeded yet.
                val redeemableMethods = allMethods.filter { it.status == RedemptionStatus.AVAILABLE }
                RedemptionViewState.Options(
                    options = result.options,
                    method = method,
                    methods = redeemableMethods,
                )
            }
            RedemptionOptionsResult.Unsupported ->
                RedemptionViewState.Unavailable(method)
        })
    }

    private suspend fun loadMoreHistory(action: RedemptionAction.LoadMoreHistory) {
        mutableState.value = RedemptionViewState.Progress.LoadingMore
        when (val result = getActivityHistoryUseCase.execute()) {
            is Result.Success -> {
                // Pass the category from the action to filter items
                publishFilteredItems(result.data, action.category)
            }
            else -> {
                // Keep existing items, and show the error in place of the progress
                postResultState(result)
            }
        }
    }

    private suspend fun loadRedemptionData(refresh: Boolean) {
        // The previous fetch is cancelled before the list is cleared, so a stale result cannot
        // publish into the emptied list.
        loadJob?.cancel()
        // Without refresh, no Loading state is emitted and the current screen stays until the
        // result arrives.
        if (refresh) mutableState.value = RedemptionViewState.Progress.Loading
        allItems.clear()

        loadJob =
            viewModelScope.launch {
                val redemptionResult = getRedemptionUseCase.execute()
                when {
                    redemptionResult is Result.Success ->
                        showRedemptionData(redemptionResult)

                    else -> postResultState(redemptionResult)
                }
            }
    }

    private suspend fun loadRedemptionOptions(method: RedemptionMethod) {
        mutableState.value = RedemptionViewState.Progress.Loading
        when (val result =
            getRedemptionOptionsUseCase.execute(RedemptionOptionsParams(method.type, method.status))
        ) {
            is Result.Success -> {
                // A result that is neither Success nor ErrorResult publishes nothing, so the
                // Loading state stays on screen.
                handleOptionsResult(result.data, method)
            }

            is Result.ErrorResult -> postResultState(result)

            else -> Unit
        }
    }

    private suspend fun loadRedemptionTypes() {
        mutableState.postValue(RedemptionViewState.Progress.Loading)
        val redemptionTypes = getRedemptionTypesUseCase.execute()
        // Idle is set before the result is published, and nothing is published for a result that
        // is neither Success nor ErrorResult, so Idle remains in that case.
        mutableState.value = RedemptionViewState.Progress.Idle
        if (redemptionTypes is Result.Success) {
            mutableState.value = RedemptionViewState.Loaded(redemptionTypes.data)
        } else if (redemptionTypes is Result.ErrorResult) {
            postResultState(redemptionTypes)
        }
    }

    private fun showRedemptionData(
        redemptionResult: Result.Success<RedemptionPage>
    ) {
        val loadedCount = redemptionResult.data.loadedCount
        val total = redemptionResult.data.totalCount
        // Example: 20 loaded of 20 total gives true, and 10 of 25 gives false.
        val allLoaded = loadedCount >= total
        // Three states are set one after another here, HistoryPage, then Loaded, then Items, and
        // observers receive each of them in that order.
        mutableState.value =
            RedemptionViewState.HistoryPage(
                loadedCount = loadedCount,
                totalCount = total,
                allLoaded = allLoaded,
            )
        // The method list is replaced before it is published, so a later options step filters this
        // list and not an older one.
        allMethods.clear()
        allMethods.addAll(redemptionResult.data.methods)
        mutableState.value = RedemptionViewState.Loaded(redemptionResult.data.methods)
        publishFilteredItems(redemptionResult.data.items)
    }
}
