/*
 * Turns the survey list, the profiler banners and an optional empty-state message into
 * RecyclerView rows. Each row's position and type come from three checks: whether banners exist,
 * how many surveys are shown, and whether the message row is due. getItemCount, getItemViewType
 * and onBindViewHolder all use the same offset, which is one when there is a banner row, so a
 * position maps to the same survey in each. Survey taps go to Listener, message taps go to its
 * community or view-all callback, and banner taps go to the profiler sheet's listener.
 */
package com.jalmetra.lifepoints.ui.adapter

import am.QuickPollSheet
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.jalmetra.lifepoints.R
import com.jalmetra.lifepoints.data.model.surveys.Profiler
import java.io.Serializable

/**
 * The dashboard's list: a profiler banner row first (when there are banners), then one row per survey,
 * or a title and message when the list is shown empty. Rows are plain views built in code.
 */
class SurveyAdapter(
    private val surveys: ArrayList<SurveyModel>?,
    private val banners: ArrayList<Profiler>?,
    private val listener: Listener,
    private val context: Context?,
    private val profilerListener: QuickPollSheet.Listener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Callbacks for row taps: a survey row passes its model, and the message row calls
     * onCommunityClick or onViewAll depending on which message is shown.
     */
    interface Listener {
        fun onSurveyClick(survey: SurveyModel)
        fun onCommunityClick()
        fun onViewAll()
    }

    /** One survey offered to the panelist; the survey screen reads it from the "content" extra. */
    data class SurveyModel(
        val projectId: String,
        val supplierSurveyId: String,
        val code: String,
        val title: String?,
        val name: String,
        val titleColor: Int,
        val duration: String,
        val points: String,
        var link: String,
        val level: Int,
        val score: Double,
        var matchType: String,
        val surveyType: Int,
        val restarts: Int
    ) : Serializable {
        /** The server's match type as sent ("started", "exact", ...), which the loader files the survey by. */
        var status: String = matchType
        var ril: Int = 0
        var giverRank: Int = 0
        /**
         * url, surveyId and resumable read link, projectId and restarts live, so a changed link
         * shows up in url; status, by contrast, is copied from matchType once at construction and
         * does not follow later changes to section.
         */
        val url: String get() = link
        val surveyId: String get() = projectId
        val resumable: Int get() = restarts
        /** The list section (TOP, ONGOING, MORE) is the match type the filter reads. */
        var section: String
            get() = matchType
            set(value) { matchType = value }

        /**
         * Function-style readers of the same values; key() returns the level.
         */
        fun projectId() = projectId
        fun supplierId() = supplierSurveyId
        fun surveyType() = surveyType
        fun key(): Int = level
        fun score(): Double = score
    }

    /**
     * Resource ids of the empty-state title and message; null leaves that line out of the message
     * row.
     */
    private var title: Int? = null
    private var message: Int? = null
    /**
     * When true, surveys are hidden even if the list has some, and the message row is shown.
     */
    private var showEmpty = false

    /**
     * Each setter redraws the whole list, because the row count and the row types all depend on
     * these fields.
     */
    fun setTitle(title: Int) { this.title = title; notifyDataSetChanged() }
    fun setMessage(message: Int) { this.message = message; notifyDataSetChanged() }
    fun setShowEmpty(show: Boolean) { showEmpty = show; notifyDataSetChanged() }

    private fun hasBanners() = !banners.isNullOrEmpty()
    private fun surveyCount() = if (showEmpty || surveys.isNullOrEmpty()) 0 else surveys.size
    /**
     * A title alone never produces a row: with no surveys, the message row needs showEmpty or a
     * message to be set.
     */
    private fun showsMessage() = surveyCount() == 0 && (showEmpty || message != null)

    /**
     * For example, 2 banners, 3 surveys and showEmpty false give 1 + 3 + 0 = 4 rows; no banners,
     * no surveys and a message set give 0 + 0 + 1 = 1 row.
     */
    override fun getItemCount() = (if (hasBanners()) 1 else 0) + surveyCount() + (if (showsMessage()) 1 else 0)

    override fun getItemViewType(position: Int): Int = when {
        hasBanners() && position == 0 -> BANNER
        // Surveys start after the banner row: with banners, position 3 gives index 2, which is
        // below a survey count of 3, so the row is SURVEY.
        position - (if (hasBanners()) 1 else 0) < surveyCount() -> SURVEY
        else -> MESSAGE
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The banner row is a vertical LinearLayout whose first child must stay the ViewPager2,
        // because binding fetches it by index 0.
        val view: View = if (viewType == BANNER) {
            LinearLayout(parent.context).apply {
                id = R.id.profiler_banner_main
                orientation = LinearLayout.VERTICAL
                addView(ViewPager2(parent.context))
                addView(TabLayout(parent.context))
            }
        } else TextView(parent.context).apply { setPadding(32, 24, 32, 24) }
        view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            BANNER -> {
                val pager = (holder.itemView as LinearLayout).getChildAt(0) as ViewPager2
                // A new banner adapter is set on every bind; a banner tap hands its profilerLink
                // to the profiler sheet listener.
                pager.adapter = BannerAdapter(banners.orEmpty()) { profilerListener.onProfilerAction(it.profilerLink, false, false) }
            }
            SURVEY -> {
                // Uses the same banner offset as getItemViewType; surveys is non-null here,
                // because a SURVEY row needs a survey count above zero.
                val survey = surveys!![position - (if (hasBanners()) 1 else 0)]
                (holder.itemView as TextView).text = "${survey.title ?: survey.code} · ${survey.duration} · ${survey.points}"
                holder.itemView.setOnClickListener { listener.onSurveyClick(survey) }
            }
            else -> {
                val ctx = holder.itemView.context
                (holder.itemView as TextView).text = listOfNotNull(title, message).joinToString("\n") { ctx.getString(it) }
                // Only the community-section message leads to the community; any other message, or
                // none, goes to view all.
                holder.itemView.setOnClickListener { if (message == R.string.check_out_community_section) listener.onCommunityClick() else listener.onViewAll() }
            }
        }
    }

    /**
     * Inner pager adapter: one text row per profiler with its name, minutes and points, where a
     * missing estimate shows as 0.
     */
    private class BannerAdapter(private val banners: List<Profiler>, private val onClick: (Profiler) -> Unit) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = banners.size
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(TextView(parent.context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }) {}
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val banner = banners[position]
            (holder.itemView as TextView).text = "${banner.profilerName} · ${banner.estimatedDurationInMinutes ?: 0} min · ${banner.estimatedPoints ?: 0}"
            holder.itemView.setOnClickListener { onClick(banner) }
        }
    }

    private companion object {
        const val BANNER = 0
        const val SURVEY = 1
        const val MESSAGE = 2
    }
}
