/*
 * Passes the four dependencies it was built with to a new ChangeEmailViewModel on each create
 * call. The requested class is not checked, so the cast holds only when the caller asks for that
 * view model.
 */
package com.jalmetra.lifepoints.ui.viewmodel

import analytics.AnalyticsEventBuilder
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import cm.LoginMapper
import config.GetConfigFileUseCase
import repository.OnePAccountRepository

/** Builds the Kodein-era change-e-mail screen's [ChangeEmailViewModel] with what it needs. */
class ChangeEmailViewModelFactory(
    private val onePRepository: OnePAccountRepository,
    private val loginMapper: LoginMapper,
    private val logging: AnalyticsEventBuilder,
    private val getConfigFileUseCase: GetConfigFileUseCase
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        ChangeEmailViewModel(onePRepository, loginMapper, logging, getConfigFileUseCase) as T
}
