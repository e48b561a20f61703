/*
 * Colours every match of a substring in a plain string by adding foreground-colour spans to a
 * SpannableString.
 */
package util

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

object TextStyler {

    /** [text] with every occurrence of [target] drawn in [colorRes]. */
    @JvmStatic
    fun applyColorSpan(text: String, context: Context, @ColorRes colorRes: Int, target: String): CharSequence {
        val spannable = SpannableString(text)
        // An empty target would match at every index, and indexOf would return the same start
        // forever, so the text is returned unstyled.
        if (target.isEmpty()) return spannable
        val color = ContextCompat.getColor(context, colorRes)
        var start = text.indexOf(target)
        while (start >= 0) {
            spannable.setSpan(ForegroundColorSpan(color), start, start + target.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            // Searching resumes after the match, so matches never overlap: "aaa" with target "aa"
            // colours only the first two letters.
            start = text.indexOf(target, start + target.length)
        }
        return spannable
    }
}
