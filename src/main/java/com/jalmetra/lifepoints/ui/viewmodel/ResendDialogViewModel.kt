package com.jalmetra.lifepoints.ui.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import ch.CacheMode
import ch.ConfigFileRequest
import ch.ConfigFileResponse
import ch.GetConfigFileUseCase
import base.BaseViewModel
import cg.Result
import com.jalmetra.lifepoints.data.model.base.attributes.Attributes
import kotlinx.coroutines.launch

class ResendDialogViewModel(
    private val getConfigFileUseCase: GetConfigFileUseCase
) : BaseViewModel() {

    private val _attributes = MutableLiveData<Attributes?>()
    val attributes: LiveData<Attributes?>
        get() = _attributes

    init {
        loadAttributes()
    }

    private fun loadAttributes() {
        // Runs once, from init. Any result other than Success, or any missing step in the response
        // path, posts null, so observers must handle null attributes.
        viewModelScope.launch {
            val configFile =
                getConfigFileUseCase.execute(ConfigFileRequest(CacheMode.FORCE_CASH)) as? Result.Success<ConfigFileResponse>
            val attributes = configFile?.data?.request?.data?.get(0)?.attributes
            _attributes.value = attributes
        }
    }
}
