/*
 * Builds a vertical label-over-input view in code, fills it from a text form field and hands back
 * the trimmed entry.
 */
package com.jalmetra.lifepoints.custom.inputFields

import android.content.Context
import android.util.AttributeSet
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import form.FormField

/** A labelled text input of the edit-profile form, filled from a [FormField.TextFieldInput]. */
class LPTextField @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    private val label = TextView(context)
    val editText = EditText(context)

    init {
        orientation = VERTICAL
        addView(label)
        addView(editText, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    fun setField(field: FormField<*>?) {
        // Any other kind of field, or null, returns at once and leaves the label and text as they
        // were.
        val model = field as? FormField.TextFieldInput ?: return
        label.text = model.label
        editText.setText(model.value)
    }

    /**
     * Trimmed, so "  abc " reads as "abc".
     */
    fun getText(): String = editText.text.toString().trim()

    fun setError(message: Int?) {
        editText.error = message?.let { context.getString(it) }
    }
}
