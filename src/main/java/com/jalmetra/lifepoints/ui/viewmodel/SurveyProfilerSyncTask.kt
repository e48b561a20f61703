/*
 * Lets a DashboardViewModel hand survey loading to code that expects a plain () -> Unit callback.
 * The panelist, the token holder, the tab, the profilers and the config result are fixed at
 * construction.
 */
package com.jalmetra.lifepoints.ui.viewmodel

import androidx.lifecycle.viewModelScope
import repository.RepositoryResult
import com.jalmetra.lifepoints.data.model.panelist.Panelist
import com.jalmetra.lifepoints.data.model.surveyConfigFile.SurveyConfigFile
import com.jalmetra.lifepoints.data.model.surveys.Profiler
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref

/**
 * Bundles the arguments for loadDisplaySurveys into a no-argument callback. Each call starts a
 * new coroutine.
 */
internal class SurveyProfilerSyncTask internal constructor(
    private val model: DashboardViewModel,
    private val panelist: Panelist,
    private val token: Ref.ObjectRef<String>,
    private val tab: String,
    private val profilers: ArrayList<Profiler>,
    private val configFile: RepositoryResult<SurveyConfigFile>
) : () -> Unit {

    fun launchSyncCoroutine() {
        model.viewModelScope.launch {
            // The token is passed as the Ref holder itself, so loadDisplaySurveys sees the value
            // the holder has when the coroutine runs, not the value it had at construction.
            model.loadDisplaySurveys(panelist, token, tab, profilers, configFile)
        }
    }

    override fun invoke() {
        launchSyncCoroutine()
    }
}
