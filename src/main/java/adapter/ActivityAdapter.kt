/*
 * Shows the activity history as a list of plain text rows, one per entry, built in code. Each row
 * holds the description, the date and the points, and a tap hands that row's activity to the
 * listener.
 */
package adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jalmetra.lifepoints.data.model.activities.Activity

/** The rows of the activity history: description, date and points; a tap asks for help with that row. */
class ActivityAdapter(
    private val context: Context,
    private val activities: ArrayList<Activity>,
    private val listener: ItemClickListener
) : RecyclerView.Adapter<ActivityAdapter.ViewHolder>() {

    interface ItemClickListener {
        fun onItemClick(activity: Activity)
    }

    class ViewHolder(val text: TextView) : RecyclerView.ViewHolder(text)

    /**
     * Each row is a full-width TextView with fixed padding, so no layout file is inflated.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(TextView(context).apply {
        layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        setPadding(32, 24, 32, 24)
    })

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val activity = activities[position]
        // A missing date prints as empty text: description "Survey", date null, points 50 gives
        // "Survey", then a line of four spaces and 50.
        holder.text.text = "${activity.description}\n${activity.date.orEmpty()}    ${activity.points}"
        // The listener is set again on every bind, so a recycled row always reports the activity
        // it shows now.
        holder.text.setOnClickListener { listener.onItemClick(activity) }
    }

    /**
     * Reads the list's current size, so after changing the list the caller must tell the adapter
     * itself.
     */
    override fun getItemCount() = activities.size
}
