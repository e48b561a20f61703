/*
 * Sends the panelist's edited details to the account repository under the signed-in panelist's id,
 * or under an empty id when AppConfig has none. The arguments are renamed into the server's keys:
 * county goes as "state", eirCode as "postalCode", and the two street lines as "address1" and
 * "address2". The save's result is not read, so the caller gets no success or error back.
 */
package com.jalmetra.lifepoints.ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import core.AppConfig
import kotlinx.coroutines.launch
import repository.OnePAccountRepository

/** The Kodein-era account screen's view model: it saves the panelist's details to the account server. */
class MyAccountViewModel(private val repository: OnePAccountRepository) : ViewModel() {
    fun updatePanelist(
        firstName: String, lastName: String, gender: String, streetAddress1: String, streetAddress2: String,
        county: String, city: String, eirCode: String, email: String
    ) {
        viewModelScope.launch {
            repository.saveProfile(
                AppConfig.instance.panelistId.orEmpty(),
                mapOf(
                    "firstName" to firstName, "lastName" to lastName, "gender" to gender, "address1" to streetAddress1,
                    "address2" to streetAddress2, "state" to county, "city" to city, "postalCode" to eirCode, "email" to email
                )
            )
        }
    }
}

class MyAccountViewModelFactory(private val repository: OnePAccountRepository) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = MyAccountViewModel(repository) as T
}
