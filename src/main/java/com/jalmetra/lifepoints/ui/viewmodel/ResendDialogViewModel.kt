/*
 * Loads the attributes of the first config-file entry once, at construction, and exposes them as
 * read-only LiveData. The screen observes attributes and gets null when the load fails or has no
 * entries.
 */
package com.jalmetra.lifepoints.ui.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import config.CacheMode
import config.ConfigFileRequest
import config.ConfigFileResponse
import config.GetConfigFileUseCase
import base.BaseViewModel
import base.UseCaseResult
import com.jalmetra.lifepoints.data.model.base.attributes.Attributes
import kotlinx.coroutines.launch

class ResendDialogViewModel @javax.inject.Inject constructor(
    private val getConfigFileUseCase: GetConfigFileUseCase
) : BaseViewModel() {

    private val _attributes = MutableLiveData<Attributes?>()
    val attributes: LiveData<Attributes?>
        get() = _attributes

    init {
        loadAttributes()
    }

    private fun loadAttributes() {
        viewModelScope.launch {
            // The safe cast turns any non-success result into null instead of throwing, so the
            // chain below also yields null.
            val configFile =
                getConfigFileUseCase.execute(ConfigFileRequest(CacheMode.FORCE_CASH)) as? UseCaseResult.Success<ConfigFileResponse>
            val attributes = configFile?.data?.config?.data?.firstOrNull()?.attributes
            _attributes.value = attributes
        }
    }
}
