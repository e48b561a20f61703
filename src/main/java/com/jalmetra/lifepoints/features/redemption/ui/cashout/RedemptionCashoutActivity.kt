/*
 * Shows the chosen option's name above a single button; a tap sends the cash-out for the signed-in
 * panelist through the injected account repository. On success it returns RESULT_OK to the caller
 * and closes. On failure it shows an error and leaves the screen open for another try. The option
 * and the method must both arrive as parcelable extras, which createIntent puts in.
 */
package com.jalmetra.lifepoints.features.redemption.ui.cashout

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.jalmetra.lifepoints.R
import com.jalmetra.lifepoints.features.redemption.domain.model.RedemptionMethod
import com.jalmetra.lifepoints.features.redemption.domain.model.RedemptionOption
import core.AppConfig
import kotlinx.coroutines.launch
import repository.OnePAccountRepository
import javax.inject.Inject

/** Cashes the panelist's points out for the chosen option with the chosen redemption method. */
class RedemptionCashoutActivity : Hilt_RedemptionCashoutActivity() {

    @Inject
    lateinit var repository: OnePAccountRepository

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The !! make a missing extra crash at start, so the screen must be opened through
        // createIntent.
        val option = intent.getParcelableExtra<RedemptionOption>(REDEMPTION_OPTION)!!
        val method = intent.getParcelableExtra<RedemptionMethod>(REDEMPTION_METHOD)!!
        val message = TextView(this).apply { text = option.name }
        val button = Button(this).apply { setText(R.string.redemption_cashout_button) }
        button.setOnClickListener {
            // Disabling the button before the request stops a second tap from sending a second
            // cash-out while the first is still in flight; only the error branch turns it back on.
            button.isEnabled = false
            lifecycleScope.launch {
                // The method is sent by its type's enum name, and the option by its id.
                val result = repository.cashOut(AppConfig.instance.panelistId.orEmpty(), option.id, method.type.name)
                // A result with no error counts as success; any error keeps the activity open.
                if (result.error == null) {
                    setResult(Activity.RESULT_OK)
                    finish()
                } else {
                    message.text = getString(R.string.something_went_wrong)
                    button.isEnabled = true
                }
            }
        }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(message)
            addView(button)
        })
    }

    companion object {
        private const val REDEMPTION_OPTION = "redemption_option"
        private const val REDEMPTION_METHOD = "redemption_method"

        /**
         * Puts both parcelables under the keys that onCreate reads back.
         */
        fun createIntent(context: Context, redemptionOption: RedemptionOption, redemptionMethod: RedemptionMethod): Intent =
            Intent(context, RedemptionCashoutActivity::class.java)
                .putExtra(REDEMPTION_OPTION, redemptionOption)
                .putExtra(REDEMPTION_METHOD, redemptionMethod)
    }
}
