/*
 * Builds a vertical label-over-dropdown view in code and keeps the choice model it was last given.
 * Reading the selection maps the spinner's position back onto that model's choices.
 * setSingleSelectField must run first; until then the getters return null or an empty string.
 */
package com.jalmetra.lifepoints.custom.inputFields

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import form.FormField.ChoiceFieldModel

/** A labelled single-choice field of the edit-profile form (gender, state, city). */
class LPSelectorField @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    private val label = TextView(context)
    val spinner = Spinner(context, Spinner.MODE_DROPDOWN)
    var field: ChoiceFieldModel<*>? = null
        private set

    init {
        orientation = VERTICAL
        addView(label)
        addView(spinner, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    /** Shows [field]'s choices with its initial value selected; [onSelected] hears every later choice. */
    fun setSingleSelectField(field: ChoiceFieldModel<*>, onSelected: ((ChoiceFieldModel.Choice?) -> Unit)?) {
        this.field = field
        visibility = View.VISIBLE
        label.text = field.label
        // Detached before the adapter and selection change, so these setup steps cannot reach the
        // listener left from an earlier field.
        spinner.onItemSelectedListener = null
        spinner.adapter = ArrayAdapter(context, android.R.layout.simple_spinner_item, field.choices.map { it.value })
        // indexOfFirst gives -1 when no choice equals initialValue, and coerceAtLeast turns that
        // into the first entry. For example, choices [M, F] with initial X select M. The false
        // argument skips the selection animation.
        spinner.setSelection(field.choices.indexOfFirst { it.value == field.initialValue }.coerceAtLeast(0), false)
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                onSelected?.invoke(field.choices.getOrNull(position))
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
    }

    /**
     * Reads against the stored field. A position with no matching choice, such as -1 when nothing
     * is selected, gives null.
     */
    fun getSelectedChoice(): ChoiceFieldModel.Choice? = field?.choices?.getOrNull(spinner.selectedItemPosition)

    fun getText(): String = getSelectedChoice()?.value.orEmpty()

    /**
     * The error is shown on the label, not on the dropdown; null clears it.
     */
    fun setError(message: Int?) {
        label.error = message?.let { context.getString(it) }
    }

    /**
     * Bit value 2 in mask drops the listener: mask 2 or 3 passes null, while mask 0 or 1 passes
     * onSelected.
     */
    companion object {
        /** [setSingleSelectField] without a listener (bit 1 of [mask]). */
        @JvmStatic
        fun setSingleSelectFieldDefault(
            view: LPSelectorField, field: ChoiceFieldModel<*>, onSelected: ((ChoiceFieldModel.Choice?) -> Unit)?,
            mask: Int, marker: Any?,
        ) = view.setSingleSelectField(field, if (mask and 2 != 0) null else onSelected)
    }
}
