/*
 * Loads an unsubscribe questionnaire from the account repository, keeps the mapped model as the
 * one in-memory copy, and publishes it through LiveData. getUnsubscribeModel must finish first,
 * because updateAnswer and submitReport act only on the stored model. Repository errors are passed
 * to handleError, which sets the base class's error flags.
 */
package com.jalmetra.lifepoints.ui.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import base.BaseViewModel
import kotlinx.coroutines.launch
import mappers.UnsubscribeReportMapper
import repository.OnePAccountRepository
import unsubscribe.QuestionType
import unsubscribe.UnsubscribeModel
import dialog.DialogHelper

class UnsubscribeReportViewModel @javax.inject.Inject constructor(
    private val onePRepository: OnePAccountRepository,
    private val mapper: UnsubscribeReportMapper,
) : BaseViewModel() {
    // region Resources
    private var unsubscribeModel: UnsubscribeModel? = null
    private val _unsubscribeModelLiveData by lazy { MutableLiveData<UnsubscribeModel>() }
    private val _otherErrorLiveData by lazy { MutableLiveData<Boolean>() }
    private val _submittableLiveData by lazy { MutableLiveData<Boolean>() }
    // endregion

    // region getters
    val modelLiveData: LiveData<UnsubscribeModel> = _unsubscribeModelLiveData
    val otherErrorLiveData: LiveData<Boolean> = _otherErrorLiveData
    val submittableLiveData: LiveData<Boolean> = _submittableLiveData
    // endregion

    fun handleError(error: Throwable) {
        // Only the server-down and no-internet codes get their own flags; any other value raises
        // the generic error flag.
        when (DialogHelper.getErrorCode(error)) {
            DialogHelper.ErrorCode.ERR_SERVER_DOWN.value -> serverDownLiveData.value = true
            DialogHelper.ErrorCode.ERR_NO_INTERNET.value -> noInternetLiveData.value = true
            else -> genericErrorLiveData.value = true
        }
    }

    fun submitReport(panelistId: String) {
        // No request is sent until a model has been loaded, or when the mapper returns null for
        // it.
        unsubscribeModel?.let { model ->
            val report = mapper.map(unsubscribeModel = model)
            report?.let {
                viewModelScope.launch {
                    val result = onePRepository
                        .submitUnsubscribeReport(panelistId = panelistId, report = report)
                    if (null != result.error) {
                        handleError(error = result.error)
                    } else {
                        _otherErrorLiveData.value = true
                    }
                }
            }
        }
    }

    fun updateAnswer(questionId: String, type: QuestionType) {
        // Replaces the type only on the question with the matching id; an unknown id leaves every
        // question unchanged, and a null model stays null.
        val model = unsubscribeModel?.copy(questions = unsubscribeModel?.questions
            ?.map { question ->
                if (question.id == questionId) question.copy(type = type) else question
            } ?: emptyList())
        unsubscribeModel = model
        // The form is submittable when at least one question is answered: non-empty text, a
        // selected option, or a selected choice with non-empty text. For example, a Text question
        // with "" plus an Option with selected=true gives true. A null model posts null.
        _submittableLiveData.value = model?.questions
            ?.any { question ->
                when (question.type) {
                    is QuestionType.Text -> question.type.text.isNotEmpty()
                    is QuestionType.Option -> question.type.selected
                    is QuestionType.Choice -> question.type.choice.text.isNotEmpty() &&
                            question.type.selected
                }
            }
    }

    fun getUnsubscribeModel() {
        viewModelScope.launch {
            val result = onePRepository.getUnsubscribeReport()
            // Data is mapped only when there is no error and a payload exists; a missing payload
            // with no error still goes to handleError, with a bare Throwable.
            if (result.error == null
                && result.data != null
            ) {
                unsubscribeModel = mapper.toModel(result.data)
                _unsubscribeModelLiveData.value = unsubscribeModel
            } else {
                handleError(error = result.error ?: Throwable())
            }
        }
    }
}
