package com.jalmetra.lifepoints.ui.viewmodel

import androidx.lifecycle.viewModelScope
import base.BaseViewModel
import base.UseCaseResult
import config.CacheMode
import config.ConfigFileRequest
import config.GetConfigFileUseCase
import kotlinx.coroutines.launch

/**
 * Reads the config file in FORCE_CASH mode and reports, through the callback, whether survey
 * satisfaction questions are switched on.
 */
class SurveyEndMessageViewModel @javax.inject.Inject constructor(
    private val getConfigFileUseCase: GetConfigFileUseCase
) : BaseViewModel() {

    fun getFields(closure: (Boolean) -> Unit) {
        viewModelScope.launch {
            // Only the attributes of the first data entry are read. A failed result or a null
            // anywhere along the chain gives null.
            val attributes = when (val result = getConfigFileUseCase(ConfigFileRequest(CacheMode.FORCE_CASH))) {
                is UseCaseResult.Success -> {
                    val configFileJsonResult = result.data
                    configFileJsonResult?.request?.data?.get(0)?.attributes
                }
                else -> null
            }
            // The == true comparison turns null as well as false into false, so the closure always
            // receives a plain Boolean.
            val satisfactionQuestions = attributes?.survey_satisfaction_questions == true
            closure(satisfactionQuestions)
        }
    }
}
