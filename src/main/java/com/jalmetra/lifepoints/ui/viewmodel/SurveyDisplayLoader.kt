/*
 * Fetches the panelist's surveys and splits them into top, ongoing and more sections. It then
 * sorts each section, publishes the combined list to the view model's LiveData and finally reports
 * which surveys were shown. For most display schemas, per-level limits from the config file decide
 * which surveys are featured and how many stay in the more section. The "newbie" schema simply
 * takes the first six surveys as top. The three section lists feed both the displayed-survey
 * tracking records and the published list. Tracking records are built before sorting and sent only
 * after the screen state is posted, so the tracking call never delays or blocks the display.
 */
package com.jalmetra.lifepoints.ui.viewmodel

import android.util.Log
import com.jalmetra.lifepoints.data.model.panelist.Panelist
import com.jalmetra.lifepoints.data.model.surveyConfigFile.SurveyConfigFile
import com.jalmetra.lifepoints.data.model.surveys.Profiler
import com.jalmetra.lifepoints.data.model.surveys.Surveys
import com.jalmetra.lifepoints.data.model.surveysViewed.SurveyDisplayedRequest
import analytics.AnalyticsEventBuilder
import core.AppConfig
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.jvm.internal.Ref
import repository.RepositoryResult
import com.jalmetra.lifepoints.ui.adapter.SurveyAdapter.SurveyModel
import dialog.DialogHelper
import dialog.DialogHelper.ErrorCode
import util.Util

/**
 * Runs as a view-model extension, so it reads and writes that model's repositories, LiveData flags
 * and display fields directly. The token is read once from its ref element for the request. The
 * caller's profilers list goes to profilerResultFiltering and then into the published Surveys
 * object.
 */
@Suppress("UNCHECKED_CAST")
internal suspend fun DashboardViewModel.loadDisplaySurveys(panelist: Panelist?, token: Ref.ObjectRef<String>, tab: String, profilers: ArrayList<Profiler>, configFile: RepositoryResult<SurveyConfigFile>) {
    val surveyList: ArrayList<SurveyModel>
    val result = onePRepository.getSurveys(
        panelist?.panelistId.toString(),
        token.element, AppConfig.instance.getLanguageCode().toString()
    )
    // A failed fetch clears both spinners, logs the error and raises one error flag, then returns.
    // The previously published surveys are left untouched. Error codes other than the three
    // matched here are only logged.
    if (result.error != null) {
        loadingState.postValue(false)
        progressState.postValue(false)
        logging.log(AnalyticsEventBuilder.EventType.API_ERROR, AnalyticsEventBuilder.LogEvent.GET_SURVEYS, result.error)
        when (DialogHelper.getErrorCode(result.error)) {
            ErrorCode.ERR_UNKNOWN.value -> {
                // Unknown and no-internet flags are set synchronously with value, while
                // server-down below is posted; the two kinds of update differ in which thread may
                // call them.
                unknownErrorState.value = true
            }
            ErrorCode.ERR_NO_INTERNET.value -> {
                noInternetState.value = true
            }
            ErrorCode.ERR_SERVER_DOWN.value -> {
                serverDownState.postValue(true)
            }
        }
        return
    }
    logging.log(AnalyticsEventBuilder.EventType.APP_EVENT, AnalyticsEventBuilder.LogEvent.TEST_RIL_API, result.data?.data.toString())
    // Stays null when the response has no meta block; no tracking record is built then.
    var metaId: String? = null
    var surveyDisplayedRequestArrayList: ArrayList<SurveyDisplayedRequest>
    if (result.data?.meta != null) {
        metaId = result.data.meta.metaId
    }
    // The tab is saved only on the success path, before any section is built.
    Util.saveTab(tab)
    val featured = arrayListOf<SurveyModel>()
    val top = arrayListOf<SurveyModel>()
    val ongoing = arrayListOf<SurveyModel>()
    // Holds the MORE section; the name is kept because the tracking and sorting code below refer
    // to it.
    val surveys = arrayListOf<SurveyModel>()
    surveyDisplayedRequestArrayList = arrayListOf()

    // When data or studies are null, all three sections stay empty and no tracking records are
    // built. The empty sections are still published below, unless the first profiler placeholder
    // replaces them.
    if (result.data?.data != null && result.data.data.studies != null) {
        val currentDateTime = Date()
        // One timestamp is taken for the whole call, so every tracking record carries the same
        // recorded date.
        val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
        val currentDate = dateFormat.format(currentDateTime)
        surveyList = buildSurveyList(result.data.data.studies)

        // Any schema other than the exact string "newbie", including null, takes the config-limit
        // path.
        if (result.data.data.displaySchema != "newbie") {
            // Each limit comes from the first config entry only. A missing limit stays null, and a
            // null featured limit means surveys of that level are placed in no section at all.
            val featuredSurveyL1Limit: Number?
            featuredSurveyL1Limit = if (configFile.data?.data?.get(0)?.attributes?.featuredSurveyL1Limit != null) {
                configFile.data.data[0]?.attributes?.featuredSurveyL1Limit
            } else {
                null
            }
            val featuredSurveyL2Limit: Number?
            featuredSurveyL2Limit = if (configFile.data?.data?.get(0)?.attributes?.featuredSurveyL2Limit != null) {
                configFile.data.data[0]?.attributes?.featuredSurveyL2Limit
            } else {
                null
            }
            val featuredSurveyL3Limit: Number?
            featuredSurveyL3Limit = if (configFile.data?.data?.get(0)?.attributes?.featuredSurveyL3Limit != null) {
                configFile.data.data[0]?.attributes?.featuredSurveyL3Limit
            } else {
                null
            }
            val featuredSurveyL4Limit: Number?
            featuredSurveyL4Limit = if (configFile.data?.data?.get(0)?.attributes?.featuredSurveyL4Limit != null) {
                configFile.data.data[0]?.attributes?.featuredSurveyL4Limit
            } else {
                null
            }
            val moreSurveyL1Limit: Number?
            moreSurveyL1Limit = if (configFile.data?.data?.get(0)?.attributes?.moreSurveyL1Limit != null) {
                configFile.data.data[0]?.attributes?.moreSurveyL1Limit
            } else {
                null
            }
            val moreSurveyL2Limit: Number?
            moreSurveyL2Limit = if (configFile.data?.data?.get(0)?.attributes?.moreSurveyL2Limit != null) {
                configFile.data.data[0]?.attributes?.moreSurveyL2Limit
            } else {
                null
            }
            val moreSurveyL3Limit: Number?
            moreSurveyL3Limit = if (configFile.data?.data?.get(0)?.attributes?.moreSurveyL3Limit != null) {
                configFile.data.data[0]?.attributes?.moreSurveyL3Limit
            } else {
                null
            }
            val moreSurveyL4Limit: Number?
            moreSurveyL4Limit = if (configFile.data?.data?.get(0)?.attributes?.moreSurveyL4Limit != null) {
                configFile.data.data[0]?.attributes?.moreSurveyL4Limit
            } else {
                null
            }
            val moreSurveyL5Limit: Number?
            moreSurveyL5Limit = if (configFile.data?.data?.get(0)?.attributes?.moreSurveyL5Limit != null) {
                configFile.data.data[0]?.attributes?.moreSurveyL5Limit
            } else {
                null
            }
            var l1Count = 0
            var l2Count = 0
            var l3Count = 0
            var l4Count = 0
            // Counts surveys per level in list order; for example, with featuredSurveyL1Limit 2
            // and three level-1 surveys, the first two are featured and the third goes to MORE, or
            // to ONGOING if it is started and resumable. Surveys with a level outside 1 to 5 match
            // no branch and are dropped.
            for (survey in surveyList) {
                if (featuredSurveyL1Limit != null && survey.level == 1) {
                    l1Count++
                    if (l1Count > featuredSurveyL1Limit.toInt()) {
                        if (survey.status == "started" && survey.resumable == 1) {
                            survey.section = "ONGOING"
                            ongoing.add(survey)
                        } else {
                            survey.section = "MORE"
                            surveys.add(survey)
                        }
                    } else {
                        featured.add(survey)
                    }
                }
                if (featuredSurveyL2Limit != null && survey.level == 2) {
                    l2Count++
                    if (l2Count > featuredSurveyL2Limit.toInt()) {
                        if (survey.status == "started" && survey.resumable == 1) {
                            survey.section = "ONGOING"
                            ongoing.add(survey)
                        } else {
                            survey.section = "MORE"
                            surveys.add(survey)
                        }
                    } else {
                        featured.add(survey)
                    }
                }
                if (featuredSurveyL3Limit != null && survey.level == 3) {
                    l3Count++
                    if (l3Count > featuredSurveyL3Limit.toInt()) {
                        if (survey.status == "started" && survey.resumable == 1) {
                            survey.section = "ONGOING"
                            ongoing.add(survey)
                        } else {
                            survey.section = "MORE"
                            surveys.add(survey)
                        }
                    } else {
                        featured.add(survey)
                    }
                }
                if (featuredSurveyL4Limit != null && survey.level == 4) {
                    l4Count++
                    if (l4Count > featuredSurveyL4Limit.toInt()) {
                        if (survey.status == "started" && survey.resumable == 1) {
                            survey.section = "ONGOING"
                            ongoing.add(survey)
                        } else {
                            survey.section = "MORE"
                            surveys.add(survey)
                        }
                    } else {
                        featured.add(survey)
                    }
                }
                // Level 5 surveys are only featured when a level 4 limit is configured
                if (featuredSurveyL4Limit != null && survey.level == 5) {
                        // Level 5 has no count of its own, so every level-5 survey is featured
                        // once the level 4 limit exists.
                        featured.add(survey)
                }

            }
            // Second pass sorts featured surveys into sections. A level-5 survey with status
            // "exact" or "sample" goes to ONGOING; otherwise started and resumable surveys go to
            // ONGOING and the rest go to TOP.
            for (topSurvey in featured) {
                if (topSurvey.level == 5 && (topSurvey.status == "exact" || topSurvey.status == "sample")) {
                    topSurvey.section = "ONGOING"
                    ongoing.add(topSurvey)
                }
                else {
                    if (topSurvey.level in 0..5) {
                        if (topSurvey.status == "started" && topSurvey.resumable == 1) {
                            topSurvey.section = "ONGOING"
                            ongoing.add(topSurvey)
                        } else {
                            topSurvey.section = "TOP"
                            top.add(topSurvey)
                        }
                    } else {
                        topSurvey.section = "MORE"
                        surveys.add(topSurvey)
                    }
                }
            }

            // Caps the MORE section per level, keeping the first ones in list order; for example,
            // with moreSurveyL1Limit 3 and five level-1 MORE surveys, the first three are kept. A
            // null more limit removes every MORE survey of that level.
            val filterSurveysMore = arrayListOf<SurveyModel>()
            var more1Count = 0
            var more2Count = 0
            var more3Count = 0
            var more4Count = 0
            var more5Count = 0
            for (moreSurvey in surveys) {
                if (moreSurveyL1Limit != null && moreSurvey.level == 1) {
                    more1Count++
                    if (more1Count <= moreSurveyL1Limit.toInt()) {
                        filterSurveysMore.add(moreSurvey)
                    }
                }
                if (moreSurveyL2Limit != null && moreSurvey.level == 2) {
                    more2Count++
                    if (more2Count <= moreSurveyL2Limit.toInt()) {
                        filterSurveysMore.add(moreSurvey)
                    }
                }
                if (moreSurveyL3Limit != null && moreSurvey.level == 3) {
                    more3Count++
                    if (more3Count <= moreSurveyL3Limit.toInt()) {
                        filterSurveysMore.add(moreSurvey)
                    }
                }
                if (moreSurveyL4Limit != null && moreSurvey.level == 4) {
                    more4Count++
                    if (more4Count <= moreSurveyL4Limit.toInt()) {
                        filterSurveysMore.add(moreSurvey)
                    }
                }
                if (moreSurveyL5Limit != null && moreSurvey.level == 5) {
                    more5Count++
                    if (more5Count <= moreSurveyL5Limit.toInt()) {
                        filterSurveysMore.add(moreSurvey)
                    }
                }
            }
            // Replaced in place rather than reassigned, so later code keeps using the same list
            // object.
            surveys.clear()
            surveys.addAll(filterSurveysMore)

        }
        else {
            // Newbie layout ignores the config limits. The first six surveys by list position
            // become TOP and the rest become MORE. A survey whose status is "started" goes to
            // ONGOING at any position, whether or not it is resumable.
            for ((index, survey) in surveyList.withIndex()) {
                // For example, with eight surveys and none started, indexes 0 to 5 go to TOP and
                // indexes 6 and 7 go to MORE.
                if(index < 6) {
                    if (survey.status == "started") {
                        survey.section = "ONGOING"
                        ongoing.add(survey)
                    }
                    else {
                        survey.section = "TOP"
                        top.add(survey)
                    }
                }
                else{
                    if (survey.status == "started") {
                        survey.section = "ONGOING"
                        ongoing.add(survey)
                    }
                    else {
                        survey.section = "MORE"
                        surveys.add(survey)
                    }

                }
            }
        }

        // Tracking records are built before the sort below, so surveysIndex is the position
        // before sorting, not the order shown on screen. Without a panelist or a metaId no record
        // is built.
        surveys.forEachIndexed { index, item ->
            val surveyMetaId = metaId ?: return@forEachIndexed
            // Without a panelist there is no id to report, so the item is skipped rather than sent
            // with an empty id.
            val panelistId = panelist?.panelistId?.toString() ?: return@forEachIndexed
            val surveyId = item.surveyId.toInt()
            val level = item.level
            // The section label is fixed per loop and matches the list being walked, not the
            // section field set on the model.
            val surveySection = "MORE"
            val ril = item.ril.toInt()
            val recordedDate = currentDate
            val giverRank = item.giverRank
            // The index counts from 0 within this one section list, so TOP, ONGOING and MORE each
            // restart at 0.
            val surveysIndex = index.toString()
            surveyDisplayedRequestArrayList.add(SurveyDisplayedRequest("surveytracking/displayed", surveyMetaId, panelistId, surveyId, level, surveySection, ril, recordedDate, giverRank.toString(), surveysIndex))
        }
        top.forEachIndexed { index, item ->
            val surveyMetaId = metaId ?: return@forEachIndexed
            val panelistId = panelist?.panelistId?.toString() ?: return@forEachIndexed
            val surveyId = item.surveyId.toInt()
            val level = item.level
            val surveySection = "TOP"
            val ril = item.ril.toInt()
            val recordedDate = currentDate
            val giverRank = item.giverRank
            val surveysIndex = index.toString()

            surveyDisplayedRequestArrayList.add(SurveyDisplayedRequest("surveytracking/displayed", surveyMetaId, panelistId, surveyId, level, surveySection, ril, recordedDate, giverRank.toString(), surveysIndex))
        }

        ongoing.forEachIndexed { index, item ->
            val surveyMetaId = metaId ?: return@forEachIndexed
            val panelistId = panelist?.panelistId?.toString() ?: return@forEachIndexed
            val surveyId = item.surveyId.toInt()
            val level = item.level
            val surveySection = "ONGOING"
            val ril = item.ril.toInt()
            val recordedDate = currentDate
            val giverRank = item.giverRank
            val surveysIndex = index.toString()

            surveyDisplayedRequestArrayList.add(SurveyDisplayedRequest("surveytracking/displayed", surveyMetaId, panelistId, surveyId, level, surveySection, ril, recordedDate, giverRank.toString(), surveysIndex))
        }
    }

    // Each section uses its own comparator pair and is sorted after tracking. The sort also runs
    // on the no-studies path, where the lists are empty.
    ongoing.sortWith(ProfilerKeyThenScoreComparator<SurveyModel>(ProfilerKeyComparator<SurveyModel>()))
    surveys.sortWith(ProfilerKeyThenScoreComparatorB<SurveyModel>(ProfilerKeyComparatorB<SurveyModel>()))
    top.sortWith(ProfilerKeyThenScoreComparatorC<SurveyModel>(ProfilerKeyComparatorC<SurveyModel>()))

    // The first profiler is pending when no profilers are returned but a first profiler URL is present and not yet completed
    val firstProfiler = result.data?.data?.firstProfilerURL
    // A null completion flag counts as not completed, so a URL with no profilers and no flag still
    // marks the first profiler as pending.
    if(result.data?.data?.profilers == null && result.data?.data?.firstProfilerURL != null && result.data.data.isFirstProfilerCompleted != true)
    {
        AppConfig.instance.setFirstProfilerPending(true)
    }
    else
    {
        AppConfig.instance.setFirstProfilerPending(false)
    }

    val profilerList = result.data?.data?.profilers
    // Receives the response's profilers, the caller's profilers list and the first profiler URL.
    // The same caller list is passed into Surveys below.
    profilerResultFiltering(profilerList, profilers, firstProfiler)

    val allSurveys = arrayListOf<SurveyModel>()
    // Sections are joined in the fixed order top, ongoing, more, which is the order the published
    // list keeps.
    if (!AppConfig.instance.isFirstProfilerRequired) {
        allSurveys.addAll(top)
        allSurveys.addAll(ongoing)
        allSurveys.addAll(surveys)
        allSurveys.forEach {
            // Logs each survey's ril at error level as the list is built.
            Log.e("surveys",it.ril.toString())
        }

    } else {
        // When the first profiler is required, every real survey is replaced by one placeholder
        // model tagged "FirstProfiler" with blank and zero fields.
        allSurveys.clear()
            allSurveys.add(
                SurveyModel(
                    "", "", "", "", "FirstProfiler", 0, "", "", "", 0, 0.0, "", 0,
                    0
                )
            )

    }

    // displaySurveys is read only after this call, both for the displayedSurveys field and for the
    // posted LiveData value.
    updateDisplaySurveys(Surveys(allSurveys, profilers))
    // The previous displayedSurveys object has its surveys and banners lists emptied before the
    // field points at the new value.
    displayedSurveys?.surveys?.clear()
    displayedSurveys?.banners?.clear()
    displayedSurveys = displaySurveys
    // Posted on every success path, including empty results, alongside clearing both loading
    // flags.
    isRedeemHistoryAllowed.postValue(true)
    surveysLiveData.postValue(displaySurveys)
    loadingState.postValue(false)
    progressState.postValue(false)

    // Nothing is sent when no studies were returned, every section was empty or there was no metaId.
    if (surveyDisplayedRequestArrayList.isEmpty())
        return


    // Sent only after the screen state is posted, so a slow or failed tracking call does not hold
    // back the display.
    val trackResult = platoneRepository.trackDisplayedSurveys(surveyDisplayedRequestArrayList)

    // A tracking failure is only logged; there is no retry and no error flag is raised for the
    // user.
    if (trackResult.error != null)
        logging.log(AnalyticsEventBuilder.EventType.API_ERROR, AnalyticsEventBuilder.LogEvent.FIREHOSE_SURVEYS, trackResult.error)
}
