/*
 * Shows (label, icon) pairs in a spinner. Both the closed view and each dropdown row come from
 * ArrayAdapter's default inflation and then pass through bind. bind replaces the text with the
 * pair's label and puts the icon resource on the left.
 */
package jg

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.jalmetra.lifepoints.R

/** A spinner over (label, icon) pairs: each row shows the label with its icon before it. */
class PairSpinnerAdapter(context: Context, resource: Int, private val items: List<Pair<String, Int>>) :
    ArrayAdapter<Pair<String, Int>>(context, resource, items) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View = bind(super.getView(position, convertView, parent), position)

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View =
        bind(super.getDropDownView(position, convertView, parent), position)

    private fun bind(view: View, position: Int): View {
        (view as TextView).apply {
            id = R.id.text
            text = items[position].first
            setCompoundDrawablesWithIntrinsicBounds(items[position].second, 0, 0, 0)
            // This setter takes pixels, so 16 means 16 px on every screen density, not 16 dp.
            compoundDrawablePadding = 16
        }
        return view
    }
}
