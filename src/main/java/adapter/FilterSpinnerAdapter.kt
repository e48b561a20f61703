package adapter

import android.content.Context
import android.widget.ArrayAdapter

/** A spinner of plain labels, one a row: the activity filter and the activity sort menu. */
class FilterSpinnerAdapter(context: Context, resource: Int, items: List<String>) : ArrayAdapter<String>(context, resource, items)
