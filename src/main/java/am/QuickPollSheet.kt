/*
 * Runs the quick polls in a bottom sheet. The view model feeds it one question at a time as
 * single- or multi-choice, and the view is rebuilt in code for each. Ticks are written back into
 * the poll's answers. Submit advances the view model, which then emits the next question or, after
 * the last, the points text. The opener must set the listener before the view is created, since
 * the view model's factory comes from it. Closing the sheet, except for a configuration change,
 * tells that listener.
 */
package am

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.jalmetra.lifepoints.R
import com.jalmetra.lifepoints.data.model.qpQuestions.QuickPoll
import com.jalmetra.lifepoints.ui.viewmodel.QuickPollViewModel

/**
 * The quick polls, one question at a time: the answers are ticked, submit sends them and shows the next
 * question; after the last one the points earned are shown and closing tells the listener.
 */
class QuickPollSheet : BottomSheetDialogFragment() {

    interface Listener {
        fun onClose()
        fun onProfilerAction(link: String?, isBanner: Boolean, checkSurveys: Boolean)
    }

    /**
     * Held only in a field, so it must be set again after the sheet is recreated.
     */
    private var listener: Listener? = null
    private lateinit var content: LinearLayout

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    /** Built by the factory of the screen that opened the sheet (the dashboard's injected one). */
    private val viewModel: QuickPollViewModel by lazy {
        // Uses the listener's factory when the listener has one, so the view model gets the
        // dependencies it needs. Otherwise the default provider builds it.
        val factory = (listener as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
        if (factory != null) ViewModelProvider(this, factory)[QuickPollViewModel::class.java]
        else ViewModelProvider(this)[QuickPollViewModel::class.java]
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        content = LinearLayout(inflater.context).apply { orientation = LinearLayout.VERTICAL; setPadding(48, 48, 48, 48) }
        return content
    }

    @Suppress("UNCHECKED_CAST", "DEPRECATION")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The single- and multi-choice streams both redraw the same area; only the answer widget
        // type differs.
        viewModel.singleChoiceQuestion.observe(viewLifecycleOwner) { showQuestion(it, true) }
        viewModel.multiChoiceQuestion.observe(viewLifecycleOwner) { showQuestion(it, false) }
        viewModel.pointsText.observe(viewLifecycleOwner) { showPoints(it) }
        val list = arguments?.getSerializable("quickPollList") as? ArrayList<QuickPoll>
        // The list is loaded only on first creation. After a recreation the view model keeps its
        // own progress.
        if (list != null && savedInstanceState == null) viewModel.setQuickPolls(list)
    }

    private fun showQuestion(poll: QuickPoll, single: Boolean) {
        // Each question replaces the previous one's views entirely.
        content.removeAllViews()
        content.addView(TextView(requireContext()).apply { text = poll.question })
        val boxes = poll.answers.map { answer ->
            (if (single) RadioButton(requireContext()) else CheckBox(requireContext())).apply {
                text = answer.text
                // Ticks start from the answers' stored checked flags, so a redrawn question shows
                // the earlier choices.
                isChecked = answer.checked
            }
        }
        boxes.forEachIndexed { index, box ->
            box.setOnCheckedChangeListener { _, checked ->
                if (single && checked) boxes.forEachIndexed { other, otherBox -> if (other != index) otherBox.isChecked = false }
                // Writes the choice straight into the poll's answer, which is the object the view
                // model then submits.
                poll.answers[index].checked = checked
            }
            content.addView(box)
        }
        content.addView(Button(requireContext()).apply {
            text = getString(R.string.quick_poll_submit)
            // An answered question leaves the list, so the question shown next is the one after it.
            setOnClickListener { viewModel.advanceQuestion(); viewModel.showCurrentQuestion() }
        })
    }

    /**
     * Replaces the last question with the earned points and a close button.
     */
    private fun showPoints(points: String) {
        content.removeAllViews()
        content.addView(TextView(requireContext()).apply { text = "+$points" })
        content.addView(Button(requireContext()).apply {
            text = getString(R.string.tour_close)
            setOnClickListener { dismiss() }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // A null activity also counts as not changing configuration, so onClose still fires. A
        // rotation alone does not close the poll for the listener.
        if (activity?.isChangingConfigurations != true) listener?.onClose()
    }
}
