/*
 * Shows one of three end-of-survey layouts, picked by the design of the SurveyMessage passed in
 * the "endMessage" extra, fills its text views and hides views whose message fields are null.
 * customBinding keeps whichever binding onCreate inflated, and getActionButton reads it to attach
 * the continue handler, so it must be set before that call. Continue asks the view model through
 * getFields whether to open HealthSurveyActivity or MainActivity. Link clicks either open
 * MainActivity toward the help center or record the survey's end in AppConfig and close.
 */
package com.jalmetra.lifepoints.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.viewbinding.ViewBinding
import com.jalmetra.lifepoints.databinding.SurveyEndMessageCompletedBinding
import com.jalmetra.lifepoints.databinding.SurveyEndMessageEarlyBinding
import com.jalmetra.lifepoints.databinding.SurveyEndMessageQuotaBinding
import com.jalmetra.lifepoints.ui.viewmodel.SurveyEndMessageViewModel
import com.jalmetra.lifepoints.ui.viewmodel.SurveyViewModel
import dagger.hilt.android.AndroidEntryPoint
import core.AppConfig
import utils.LoadingOverlay

@AndroidEntryPoint
class SurveyEndMessageActivity :
    Hilt_SurveyEndMessageActivity<SurveyEndMessageViewModel, ViewBinding>(
        SurveyEndMessageViewModel::class.java,
        SurveyEndMessageEarlyBinding::inflate
    ) {


    /**
     * Assigned in onCreate to the inflated binding for the message's design; being lateinit, any
     * read before that assignment throws.
     */
    private lateinit var customBinding: ViewBinding


    /**
     * Wired to the completed layout's link: opens MainActivity with redirect_to_help_center set to
     * true and closes this screen.
     */
    private fun onHelpCenterClick(view: View?) {
        val intent = Intent(this, MainActivity::class.java)
        intent.putExtra("redirect_to_help_center", true)
        startActivity(intent)
        finish()
    }
    private fun onSurveyCompletedClick(view: View?) {
        AppConfig.instance.markSurveyEnded(true)
        finish()
    }

    /**
     * Wired to the early screen-out layout's link: stores in AppConfig that the survey ended, then
     * closes without opening another screen.
     */
    private fun onEarlyScreenOutClick(view: View?) {
        AppConfig.instance.markSurveyEnded(true)
        finish()
    }

    /**
     * Wired to the quota-full layout's benefit text and behaves like the early screen-out handler.
     */
    private fun onQuotaFullClick(view: View?) {
        AppConfig.instance.markSurveyEnded(true)
        finish()
    }

    /**
     * All three layouts have a btnContinue, so null comes back only for some other binding type,
     * and then no continue listener is set.
     */
    private fun getActionButton(): View? = when (val current = customBinding) {
        is SurveyEndMessageCompletedBinding -> current.btnContinue
        is SurveyEndMessageQuotaBinding -> current.btnContinue
        is SurveyEndMessageEarlyBinding     -> current.btnContinue
        else                                -> null
    }


    /**
     * Back never just pops this screen: it always opens MainActivity tagged with source "survey"
     * and then finishes.
     */
    override fun onBackPressed() {
        val mainIntent = Intent(this, MainActivity::class.java)
        mainIntent.putExtra("source", "survey")
        startActivity(mainIntent)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The extra must be present and hold a SurveyMessage; a missing or different extra fails
        // this cast and onCreate throws.
        val endMessage = intent.getSerializableExtra("endMessage") as SurveyViewModel.SurveyMessage

        // Each branch inflates and shows its layout, then shadows the field with a typed local so
        // that layout's own views can be reached.
        when(endMessage.design){
            SurveyViewModel.SurveyDesign.QUOTA_FULL -> {
                customBinding = SurveyEndMessageQuotaBinding.inflate(layoutInflater).also { setContentView(it.root) }
                val customBinding = customBinding as SurveyEndMessageQuotaBinding
                customBinding.tvQuotaFull.text = endMessage.title.normalizeText()
                // A non-null field sets the text; only a null field reaches the elvis and hides
                // the view.
                endMessage.description2?.let { customBinding.tvSecondTab.text = it.normalizeText() } ?: customBinding.tvSecondTab.setVisibility(View.GONE)
                endMessage.description1?.let { customBinding.tvSurveyCompleted.text = it.normalizeText() } ?: customBinding.tvSurveyCompleted.setVisibility(View.GONE)
                endMessage.link?.let { customBinding.tvStartBenefit.text = it.normalizeText() } ?: customBinding.tvStartBenefit.setVisibility(View.GONE)

                customBinding.tvStartBenefit.setOnClickListener(::onQuotaFullClick)
            }
            SurveyViewModel.SurveyDesign.SURVEY_COMPLETED -> {
                customBinding = SurveyEndMessageCompletedBinding.inflate(layoutInflater).also { setContentView(it.root) }
                val customBinding = customBinding as SurveyEndMessageCompletedBinding
                customBinding.pb.contentDescription = getString(LoadingOverlay.loadingDescription(isSpinner = false))
                customBinding.tvSurveyCompleted.text = endMessage.title.normalizeText()
                endMessage.description1?.let { customBinding.tvSecondTab.text = it.normalizeText() } ?: customBinding.tvSecondTab.setVisibility(View.GONE)

                // Points text decides the earnings rows: "150" shows it in tvEarnings; "0", an
                // empty string or null hide both tvEarnings and tvStartBenefit.
                endMessage.points?.takeIf { it.isNotEmpty() }?.also { points ->
                    if (points.toInt() > 0)
                        customBinding.tvEarnings.text = points.normalizeText()
                    else {
                        customBinding.tvEarnings.setVisibility(View.GONE)
                        customBinding.tvStartBenefit.setVisibility(View.GONE)
                    }
                } ?: with(customBinding) {
                    tvEarnings.setVisibility(View.GONE)
                    tvStartBenefit.setVisibility(View.GONE)
                }

                endMessage.link?.let { customBinding.tvLink.text = it.normalizeText() } ?: customBinding.tvLink.setVisibility(View.GONE)
                endMessage.pointsText?.let { customBinding.tvEarningsPoints.text = it.normalizeText() } ?: customBinding.tvEarningsPoints.setVisibility(View.GONE)
                customBinding.tvLink.setOnClickListener(::onHelpCenterClick)

                endMessage.link
                    ?.also { customBinding.tvLink.text = it.normalizeText() }
                    ?: customBinding.tvLink.setVisibility(View.GONE)

                customBinding.tvLink.setOnClickListener(::onHelpCenterClick)
            }
            SurveyViewModel.SurveyDesign.EARLY_SCREEN_OUT -> {
                customBinding = SurveyEndMessageEarlyBinding.inflate(layoutInflater).also { setContentView(it.root) }
                val customBinding = customBinding as SurveyEndMessageEarlyBinding
                customBinding.pb.contentDescription = getString(LoadingOverlay.loadingDescription(isSpinner = false))
                customBinding.tvEarlyScreenOut.text = endMessage.title.normalizeText()
                endMessage.description2?.let { customBinding.tvSecondTab.text = it.normalizeText() } ?: customBinding.tvSecondTab.setVisibility(View.GONE)
                endMessage.description1?.let { customBinding.tvSurveyCompleted.text = it.normalizeText() } ?: customBinding.tvSurveyCompleted.setVisibility(View.GONE)

                // Same points rule as the completed layout, but the value goes into
                // tvEarningsPoints instead.
                endMessage.points?.takeIf { it.isNotEmpty() }?.also { points ->
                    if (points.toInt() > 0)
                        customBinding.tvEarningsPoints.text = points.normalizeText()
                    else {
                        customBinding.tvEarningsPoints.setVisibility(View.GONE)
                        customBinding.tvStartBenefit.setVisibility(View.GONE)
                    }
                } ?: with(customBinding) {
                    tvEarningsPoints.setVisibility(View.GONE)
                    tvStartBenefit.setVisibility(View.GONE)
                }

                endMessage.link?.let { customBinding.tvLink.text = it.normalizeText() } ?: customBinding.tvLink.setVisibility(View.GONE)

                customBinding.tvLink.setOnClickListener(::onEarlyScreenOutClick)

            }
        }

        // Runs after the when so customBinding already holds the inflated binding that
        // getActionButton inspects.
        getActionButton()?.setOnClickListener { onEndMessageClick(endMessage) }
    }
    /**
     * Only a completed survey with isChecked true opens HealthSurveyActivity, carrying the same
     * message on; every other case opens MainActivity, and both paths finish this screen.
     */
    private fun onEndMessageClick(endMessage: SurveyViewModel.SurveyMessage) {
        viewModel.getFields { isChecked ->
            if (endMessage.design == SurveyViewModel.SurveyDesign.SURVEY_COMPLETED && isChecked) {
                val intent = Intent(this, HealthSurveyActivity::class.java)
                intent.putExtra("source", "survey")
                intent.putExtra("endMessage", endMessage)
                startActivity(intent)
                finish()
            } else {
                val intent = Intent(this, MainActivity::class.java)
                intent.putExtra("source", "survey")
                startActivity(intent)
                finish()
            }
        }
    }

    /**
     * String.replace here matches literal text, not a regex: "\\s" is the two characters backslash
     * and s, so "a\sb" becomes "a b". A null receiver gives null, and the text view then shows
     * nothing.
     */
    private fun String?.normalizeText() = this
        ?.replace("\\s", " ")     // Handle literal "\s" sequences
        ?.replace("\u00A0", " ")  // Handle actual NBSP characters


}
