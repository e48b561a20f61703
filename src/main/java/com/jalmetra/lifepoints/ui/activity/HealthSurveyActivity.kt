/*
 * Builds the question screen from the view model's live data: the labels, the two rated questions
 * as radio groups, and the want-more choices. Taps on rated answers go to the view model, while
 * the want-more choice is kept in a local variable that only the continue handler reads. The offer
 * is recorded once, when the questions first arrive. Continue and back both end on the main
 * screen, whether or not anything was saved.
 */
package com.jalmetra.lifepoints.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.jalmetra.lifepoints.R
import com.jalmetra.lifepoints.databinding.ActivityHealthSurveyBinding
import com.jalmetra.lifepoints.ui.viewmodel.HealthSurveyViewModel
import com.jalmetra.lifepoints.ui.viewmodel.SurveyViewModel

/**
 * The survey-satisfaction questions after a completed survey: how enjoyable and how easy it was, and why
 * the panelist wants more or fewer such surveys. Showing it records the offer; continue records the
 * answers and goes back to the main screen.
 */
class HealthSurveyActivity :
    Hilt_HealthSurveyActivity<HealthSurveyViewModel, ActivityHealthSurveyBinding>(
        HealthSurveyViewModel::class.java,
        ActivityHealthSurveyBinding::inflate
    ) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        @Suppress("DEPRECATION")
        val endMessage = intent.getSerializableExtra("endMessage") as SurveyViewModel.SurveyMessage?
        var wantMore = 0
        // Starts disabled; only the view model's can-continue value or a shown error turns it on.
        binding.btnContinue.isEnabled = false
        viewModel.getPageTitle().observe(this) { binding.tvPageTitle.text = it }
        viewModel.getWantMoreQuestion().observe(this) { binding.tvWantMore.text = it }
        viewModel.reason.observe(this) { binding.etReason.hint = it }
        viewModel.getButtonLabel().observe(this) { binding.btnContinue.text = it }
        viewModel.getCanContinue().observe(this) { binding.btnContinue.isEnabled = it }
        viewModel.errorVisible.observe(this) { visible ->
            binding.tvError.visibility = if (visible) View.VISIBLE else View.GONE
            // When the error shows, continue is enabled so the panelist can still leave the
            // screen.
            if (visible) binding.btnContinue.isEnabled = true
        }
        viewModel.getWantMoreAnswers().observe(this) { codes ->
            val labels = resources.getStringArray(R.array.health_survey_want_more)
            binding.wantMoreAnswers.removeAllViews()
            codes.forEachIndexed { index, code ->
                binding.wantMoreAnswers.addView(RadioButton(this).apply {
                    id = View.generateViewId()
                    // Labels pair with codes by position; a code beyond the end of the string
                    // array shows its number instead.
                    text = labels.getOrElse(index) { code.toString() }
                    setOnClickListener { wantMore = code }
                })
            }
        }
        viewModel.getQuestions().observe(this) { questions ->
            // The questions come with the config load, which draws the tracking id the offer carries.
            if (savedInstanceState == null && endMessage != null) {
                // A project id or points value that is missing or not numeric is sent as 0.
                viewModel.saveSsqOfferRequest(
                    endMessage.surveyProjectId.toIntOrNull() ?: 0,
                    endMessage.points?.toIntOrNull() ?: 0,
                    endMessage.surveyType.toString()
                )
            }
            // The container is cleared first, so a new emission replaces the views rather than
            // adding to them.
            binding.questionsContainer.removeAllViews()
            questions.forEachIndexed { index, question ->
                binding.questionsContainer.addView(TextView(this).apply { text = question.question })
                val group = RadioGroup(this)
                question.answers.forEach { answer ->
                    group.addView(RadioButton(this).apply {
                        id = View.generateViewId()
                        text = answer.text
                        setOnClickListener {
                            // Only the question at index 0 fills the first answer; every later
                            // question writes the second.
                            if (index == 0) viewModel.setFirstAnswer(answer.code.toString())
                            else viewModel.setSecondAnswer(answer.code.toString())
                        }
                    })
                }
                binding.questionsContainer.addView(group)
            }
        }
        binding.btnContinue.setOnClickListener {
            val enjoy = viewModel.getFirstAnswer()?.toIntOrNull()
            val easy = viewModel.getSecondAnswer()?.toIntOrNull()
            // The answers are saved only when both questions have a numeric answer; otherwise
            // continue just leaves.
            if (enjoy != null && easy != null) {
                viewModel.saveSsqResponse(easy, enjoy, wantMore, binding.etReason.text.toString())
            }
            openMain()
        }
    }

    @Deprecated("Back goes to the main screen, as continue does.")
    override fun onBackPressed() = openMain()

    private fun openMain() {
        startActivity(Intent(this, MainActivity::class.java).putExtra("source", "survey"))
        finish()
    }
}
