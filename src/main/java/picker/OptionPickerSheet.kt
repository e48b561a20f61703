/*
 * options and onOptionSelected must be set before the sheet's view is created, since the list is
 * built from options once, in onCreateView.
 */
package picker

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/** A bottom sheet that lists [options]; picking one hands its text and index to [onOptionSelected] and closes it. */
class OptionPickerSheet : BottomSheetDialogFragment() {
    var options: List<String> = emptyList()
    /**
     * These are plain fields, so a sheet that the system recreates starts with an empty list and
     * no listener.
     */
    var onOptionSelected: ((String, Int?) -> Unit)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ListView(requireContext()).apply {
            adapter = ArrayAdapter(context, android.R.layout.simple_list_item_1, options)
            setOnItemClickListener { _, _, position, _ ->
                onOptionSelected?.invoke(options[position], position)
                // Closes after the callback, whether or not a listener is set.
                dismiss()
            }
        }
}
