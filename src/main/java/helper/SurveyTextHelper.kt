/*
 * Picks a survey row's label and colour. Missing or blank study text falls back to "#" plus the
 * project id, so project 42 shows "#42". The colour follows the display-text code.
 */
package helper

import android.graphics.Color

/** A survey row's label and its colour, from the study's display-text code. */
object SurveyTextHelper {
    /** The study's own label when it has one, else its project id. */
    fun getDisplayText(displayText: Int?, projectId: Int, displayTextNew: String?): String =
        displayTextNew?.takeIf { it.isNotBlank() } ?: "#$projectId"

    /** Code 1 (new) is green, 2 (hot) orange, anything else grey. */
    fun getDisplayTextColor(displayText: Int?): Int = when (displayText) {
        1 -> Color.rgb(46, 125, 50)
        2 -> Color.rgb(230, 81, 0)
        else -> Color.DKGRAY
    }
}
