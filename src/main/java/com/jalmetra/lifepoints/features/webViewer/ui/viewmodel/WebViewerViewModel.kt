/*
 * Loads an external web page for display and publishes Loading, Content or an Error state through
 * LiveData. Callers send LoadPage requests into an unbounded channel, and a coroutine started at
 * construction reads them one at a time. Because each request is handled in turn, a new load waits
 * until the current one finishes.
 */
package com.jalmetra.lifepoints.features.webViewer.ui.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import base.Result
import failure.NetworkFailure
import failure.ServerFailure
import il.GetExternalWebPageUseCase
import jl.ExternalWebPageRequest
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import ml.WebViewerRequest
import ml.WebViewerState

class WebViewerViewModel(private val getExternalWebPageUseCase: GetExternalWebPageUseCase) :
    ViewModel() {

    private val mutableState by lazy { MutableLiveData<WebViewerState>() }
    val state: LiveData<WebViewerState> = mutableState

    /**
     * UNLIMITED capacity means send never suspends, and requests queue until the collector takes
     * them.
     */
    val requestChannel = Channel<WebViewerRequest>(Channel.UNLIMITED)
    private val requests = requestChannel.receiveAsFlow()

    init {
        viewModelScope.launch {
            // Each request is handled fully before the next is taken, and collection stops when
            // viewModelScope is cancelled.
            requests.collect { handleRequest(it) }
        }
    }

    private suspend fun handleRequest(request: WebViewerRequest) {
        when (request) {
            is WebViewerRequest.LoadPage -> loadWebPage(request)
        }
    }

    private suspend fun loadWebPage(request: WebViewerRequest.LoadPage) {
        mutableState.value = WebViewerState.Loading
        when (val result = getExternalWebPageUseCase.execute(ExternalWebPageRequest(request.url))) {
            is Result.Success -> mutableState.value = WebViewerState.Content(result.data)
            else -> {
                // Only ErrorResult carries a failure; any other outcome maps to an unknown error
                val failure = (result as? Result.ErrorResult)?.failure
                // postValue queues the update for the main thread, so observers may see it after
                // this method returns, unlike the direct value assignment used for Content.
                mutableState.postValue(
                    when (failure) {
                        is ServerFailure -> WebViewerState.Error.Server(failure.message)
                        is NetworkFailure -> WebViewerState.Error.Network
                        else -> WebViewerState.Error.Unknown
                    }
                )
            }
        }
    }
}
