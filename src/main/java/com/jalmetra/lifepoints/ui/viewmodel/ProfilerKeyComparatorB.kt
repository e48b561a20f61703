/*
 * Sorts survey models by ascending key() using compareValues. Models with equal keys compare as 0
 * and are left to any outer tie-breaker.
 */
package com.jalmetra.lifepoints.ui.viewmodel

import com.jalmetra.lifepoints.ui.adapter.SurveyAdapter

public class ProfilerKeyComparatorB<T> : Comparator<SurveyAdapter.SurveyModel> {
    override fun compare(a: SurveyAdapter.SurveyModel, b: SurveyAdapter.SurveyModel): Int {
        return compareValues(a.key(), b.key())
    }
}
