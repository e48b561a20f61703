/*
 * Renders the report questions the view model loads, one view per question chosen by its type.
 * Every change is forwarded as a fresh answer value keyed by the question id. The view model owns
 * the answers and decides when the report can be sent; this screen only mirrors that on the submit
 * button. The panelist id comes from the start intent and is passed to submitReport.
 */
package com.jalmetra.lifepoints.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.CheckBox
import android.widget.EditText
import com.jalmetra.lifepoints.databinding.ActivityUnsubscribeReportBinding
import com.jalmetra.lifepoints.ui.viewmodel.UnsubscribeReportViewModel
import core.AppConfig
import dialog.DialogHelper
import unsubscribe.QuestionType
import unsubscribe.UnsubscribeModel

/** The leaving panelist's report: they tick their reasons and send them; the app then signs them out. */
class UnsubscribeReportActivity :
    Hilt_UnsubscribeReportActivity<UnsubscribeReportViewModel, ActivityUnsubscribeReportBinding>(
        UnsubscribeReportViewModel::class.java,
        ActivityUnsubscribeReportBinding::inflate,
    ) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val panelistId = intent.getStringExtra(PANELIST_ID).orEmpty()
        // Each emission rebuilds the question views from scratch.
        viewModel.modelLiveData.observe(this) { showQuestions(it) }
        // A null value leaves the button disabled.
        viewModel.submittableLiveData.observe(this) { binding.submitButton.isEnabled = it == true }
        // The view model reports the sent report through this value; the membership has ended, so sign out.
        viewModel.otherErrorLiveData.observe(this) { if (it == true) logout() }
        viewModel.genericErrorLiveData.observe(this) { if (it == true) DialogHelper.showErrorDialog(supportFragmentManager) }
        viewModel.noInternetLiveData.observe(this) { if (it == true) DialogHelper.showErrorDialog(supportFragmentManager) }
        binding.submitButton.setOnClickListener { viewModel.submitReport(panelistId) }
        // Called after the observers are set, so the loaded model reaches showQuestions.
        viewModel.getUnsubscribeModel()
    }

    private fun showQuestions(model: UnsubscribeModel) {
        binding.questionsContainer.removeAllViews()
        model.questions.forEach { question ->
            val label = question.id.replace('_', ' ').replaceFirstChar { it.uppercase() }
            when (val type = question.type) {
                is QuestionType.Text -> binding.questionsContainer.addView(textField(question.hintId ?: label) {
                    viewModel.updateAnswer(question.id, QuestionType.Text(it))
                })
                is QuestionType.Option -> binding.questionsContainer.addView(CheckBox(this).apply {
                    text = label
                    setOnCheckedChangeListener { _, checked -> viewModel.updateAnswer(question.id, QuestionType.Option(checked)) }
                })
                is QuestionType.Choice -> {
                    // One local copy holds both the tick and the typed text, so each change sends
                    // the full current state rather than only the part that changed.
                    var answer: QuestionType.Choice = type
                    val box = CheckBox(this).apply { text = label }
                    val field = textField(question.hintId ?: label) {
                        answer = answer.copy(choice = QuestionType.Text(it))
                        viewModel.updateAnswer(question.id, answer)
                    }
                    box.setOnCheckedChangeListener { _, checked ->
                        answer = answer.copy(selected = checked)
                        viewModel.updateAnswer(question.id, answer)
                    }
                    binding.questionsContainer.addView(box)
                    binding.questionsContainer.addView(field)
                }
            }
        }
    }

    /**
     * afterTextChanged fires on every edit, so the answer is sent once per keystroke; null text is
     * sent as an empty string. Underscores in the hint become spaces, as in the labels.
     */
    private fun textField(hintText: String, onText: (String) -> Unit) = EditText(this).apply {
        hint = hintText.replace('_', ' ')
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) = onText(s?.toString().orEmpty())
        })
    }

    private fun logout() {
        // The stored session is cleared first. finishAffinity then closes this task's activities,
        // so none of the earlier screens stays behind the splash screen.
        AppConfig.instance.clear()
        SplashScreenActivity.start(this, true)
        finishAffinity()
    }

    companion object {
        private const val PANELIST_ID = "panelistId"

        /**
         * This is how the panelist id reaches onCreate, under the key it reads.
         */
        fun start(activity: Activity, panelistId: String) {
            activity.startActivity(Intent(activity, UnsubscribeReportActivity::class.java).putExtra(PANELIST_ID, panelistId))
        }
    }
}
