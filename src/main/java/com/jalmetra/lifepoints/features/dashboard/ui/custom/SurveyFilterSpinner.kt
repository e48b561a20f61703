/*
 * Wraps an inflated spinner that offers three survey filters, each given as a label string and an
 * icon resource. The label is the key: toFilterType maps a label back to SurveyFilter by comparing
 * it with the same string resources, so the item list and the mapping must change together.
 * selectedFilter starts at the first item and follows both setFilterType and user picks. The
 * registered listener hears user changes, but not the first onItemSelected callback.
 */
package com.jalmetra.lifepoints.features.dashboard.ui.custom

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.jalmetra.lifepoints.R
import jg.PairSpinnerAdapter
import com.jalmetra.lifepoints.features.dashboard.domain.model.SurveyFilter
import com.jalmetra.lifepoints.databinding.SurveyFilterSpinnerBinding

class SurveyFilterSpinner @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Inflated without a parent and attached by addView in init.
     */
    private val binding: SurveyFilterSpinnerBinding =
        SurveyFilterSpinnerBinding.inflate(LayoutInflater.from(context))
    /**
     * Declared before init, so the items exist when init reads them.
     */
    private val spinnerItems: Array<Pair<String, Int>> = getSpinnerItems()

    private var selectedFilter: SurveyFilter

    val filterType: SurveyFilter
        get() = selectedFilter

    private var onFilterItemSelectedListener: ((SurveyFilter) -> Unit)? = null

    // Stays true until the first selection has been handled; that selection is not reported
    private var isFirstSelection = true

    init {
        addView(binding.root)
        // The first item's label maps to ALL, so filterType is ALL before any selection.
        selectedFilter = spinnerItems.first().first.toFilterType()
        updateAdapter()
        setupSpinnerListener()
    }

    private fun getSpinnerItems(): Array<Pair<String, Int>> {
        return arrayOf(
            Pair(context.getString(R.string.all_surveys_filter), R.drawable.ic_dashboard_spinner_all),
            Pair(context.getString(R.string.top_surveys_filter), R.drawable.ic_dashboard_spinner_top),
            Pair(context.getString(R.string.ongoing_surveys_filter), R.drawable.ic_dashboard_spinner_ongoing)
        )
    }

    /**
     * Any label other than the first two, including an unknown one, maps to ON_GOING.
     */
    private fun String.toFilterType() = when (this) {
        context.getString(R.string.all_surveys_filter) -> SurveyFilter.ALL
        context.getString(R.string.top_surveys_filter) -> SurveyFilter.TOP
        else -> SurveyFilter.ON_GOING
    }

    private fun updateAdapter() {
        // The list keeps array order, so adapter positions match spinnerItems indices.
        val adapter = PairSpinnerAdapter(
            context,
            android.R.layout.simple_spinner_dropdown_item,
            spinnerItems.toList()
        )
        binding.spinner.adapter = adapter
    }

    fun setFilterType(filterType: SurveyFilter) {
        // The spinner moves to the item of the filter that was passed in.
        binding.spinner.setSelection(spinnerItems.indexOfFirst { it.first.toFilterType() == filterType })
        // Set here as well, so filterType reflects the new filter before any selection callback
        // runs.
        this.selectedFilter = filterType

    }

    fun setOnFilterItemSelectedListener(listener: (SurveyFilter) -> Unit) {
        this.onFilterItemSelectedListener = listener
    }

    private fun setupSpinnerListener() {
        binding.spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // getOrNull skips any position outside the three items.
                spinnerItems.getOrNull(position)?.let {
                    val filter = it.first.toFilterType()
                    selectedFilter = filter
                    // For example, the first callback at position 0 sets ALL silently, and a later
                    // pick at position 1 sets TOP and invokes the listener with TOP.
                    if (!isFirstSelection) onFilterItemSelectedListener?.invoke(filter)
                    isFirstSelection = false
                }
                // Recolours the view with id text on every callback, even when the position was
                // out of range.
                parent?.findViewById<TextView>(R.id.text)
                    ?.setTextColor(ContextCompat.getColor(context, R.color.spinnerBlue))
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
    }
}
