/*
 * Consent entries are a closed set, so a when over TextItem and CheckBoxSection needs no else
 * branch.
 */
package model

import android.text.SpannableString

/** The terms step's texts and its consent check boxes. */
sealed class TermsContent {
    data class TextItem(val isVisible: Boolean, val url: String?, val spannableText: SpannableString, val text: CharSequence) : TermsContent()

    data class CheckBoxSection(val items: List<CheckBoxItem>) : TermsContent() {
        /**
         * required defaults to false, so a box is optional unless built otherwise.
         */
        data class CheckBoxItem(val id: String, val text: CharSequence, val isVisible: Boolean, val required: Boolean = false)
    }
}
