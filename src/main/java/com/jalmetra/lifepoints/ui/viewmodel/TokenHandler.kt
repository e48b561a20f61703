/*
 * Receives a token as a (String) -> Unit callback and sends mobile details for the captured
 * panelist in a new viewModelScope coroutine, so invoke returns without waiting.
 */
package com.jalmetra.lifepoints.ui.viewmodel

import androidx.lifecycle.viewModelScope
import com.jalmetra.lifepoints.data.model.panelist.Panelist
import kotlinx.coroutines.launch

internal class TokenHandler internal constructor(private val panelist: Panelist, private val model: DashboardViewModel) : (String) -> Unit {

    fun onTokenReceived(token: String) {
        val panelistId = panelist.panelistId
        model.viewModelScope.launch {
            model.sendMobileDetails(token, panelistId)
        }
    }

    override fun invoke(token: String) {
        onTokenReceived(token)
    }
}
