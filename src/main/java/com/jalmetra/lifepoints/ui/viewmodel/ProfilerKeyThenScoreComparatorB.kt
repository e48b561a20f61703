/*
 * Delegates to the given comparator and uses ascending score() only when it returns 0. For equal
 * keys with scores 7 and 2, the model scoring 2 sorts first.
 */
package com.jalmetra.lifepoints.ui.viewmodel

import com.jalmetra.lifepoints.ui.adapter.SurveyAdapter

public class ProfilerKeyThenScoreComparatorB<T>(private val comparator: Comparator<SurveyAdapter.SurveyModel>) : Comparator<SurveyAdapter.SurveyModel> {
    override fun compare(a: SurveyAdapter.SurveyModel, b: SurveyAdapter.SurveyModel): Int {
        val compare = comparator.compare(a, b)
        return if (compare == 0) compareValues(a.score(), b.score()) else compare
    }
}
