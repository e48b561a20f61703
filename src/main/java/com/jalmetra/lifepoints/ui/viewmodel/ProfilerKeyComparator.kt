/*
 * Orders survey models by ascending key() through compareValues. Equal keys return 0, so any
 * tie-breaking is left to a wrapping comparator.
 */
package com.jalmetra.lifepoints.ui.viewmodel

import com.jalmetra.lifepoints.ui.adapter.SurveyAdapter

public class ProfilerKeyComparator<T> : Comparator<SurveyAdapter.SurveyModel> {
    override fun compare(a: SurveyAdapter.SurveyModel, b: SurveyAdapter.SurveyModel): Int {
        return compareValues(a.key(), b.key())
    }
}
