/*
 * Turns an entire SpannableString into a single clickable link and returns the same instance so
 * calls can be chained.
 */
package extensions

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View

/** The whole text as one link that runs [onClick]. */
fun SpannableString.withClickableSpan(onClick: () -> Unit): SpannableString = apply {
    // The span covers index 0 up to the current length, so text added later is not part of the
    // link. A TextView only passes taps to the span when it has a link movement method.
    setSpan(object : ClickableSpan() {
        override fun onClick(widget: View) = onClick()
    }, 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
}
