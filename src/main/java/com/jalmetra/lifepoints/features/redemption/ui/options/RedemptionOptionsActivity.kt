/*
 * Shows the redemption options for one redemption type and hands a chosen option on to the cashout
 * screen. A caller starts it through start, which packs a list of methods and a preselected method
 * into the intent. onCreate reads them back, picks the starting type and status, sets the Compose
 * content and asks the view model to load options. RedemptionOptionsScreen wraps ScreenContent in
 * a type-picking sheet whose confirm callback sends a new LoadOptions event, while ScreenContent
 * renders the view model's state. Tapping an option launches cashout for a result, and an OK
 * result closes this activity as well.
 */
package com.jalmetra.lifepoints.features.redemption.ui.options

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcelable

import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.Surface
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.unit.dp

import com.jalmetra.lifepoints.R
import com.jalmetra.lifepoints.features.redemption.domain.model.RedemptionMethod
import com.jalmetra.lifepoints.features.redemption.domain.model.RedemptionOption
import com.jalmetra.lifepoints.features.redemption.domain.model.RedemptionType
import com.jalmetra.lifepoints.features.redemption.ui.cashout.RedemptionCashoutActivity
import com.jalmetra.lifepoints.features.redemption.ui.options.viewmodel.RedemptionOptionsViewModel

import common.BackButton
import common.LoadingIndicator

import dagger.hilt.android.AndroidEntryPoint

import kotlinx.coroutines.launch

import sj.RedemptionOptionsIntent.LoadOptions
import sj.RedemptionOptionsIntent.FilterOptions

import redemptionstatus.RedemptionStatus

import theme.BackgroundColor

import widgets.OptionItem
import widgets.RedemptionTypeSheet
import widgets.SearchField

import java.util.ArrayList

/**
 * Hilt entry point, so the view model below can be obtained. The composables are members so they
 * can reach viewModel, methodForType and finish directly.
 */
@AndroidEntryPoint
class RedemptionOptionsActivity : Hilt_RedemptionOptionsActivity() {

    /**
     * Scoped to this activity and kept across configuration changes, so the state it holds
     * survives a rotation.
     */
    private val viewModel: RedemptionOptionsViewModel by viewModels()

    /**
     * Handles the result from the [RedemptionCashoutActivity]
     */
    private val resultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                // Only RESULT_OK closes this screen too. A cancelled or other result leaves the
                // user on the options grid to pick again.
                finish()
            }
        }

    companion object {
        /**
         * Both extras are read back by redemptionMethods and methodForType under these same keys,
         * so a renamed key must change on both sides. The list is copied into an ArrayList because
         * the parcelable-list extra takes that type.
         */
        fun start(
            context: Context,
            methods: List<RedemptionMethod>,
            selected: RedemptionMethod
        ) {
            val intent = Intent(context, RedemptionOptionsActivity::class.java)
                .putExtra("redemption_type_selected", selected)
                .putParcelableArrayListExtra("redemption_methods", ArrayList(methods))
            context.startActivity(intent)
        }
    }

    /**
     * Gives an empty list, not null, when the extra is absent. The screen then offers no filter
     * types, and onCreate relies on the single selected extra or GIFT_CARD.
     */
    private fun redemptionMethods(): List<RedemptionMethod> {
        val methods: List<RedemptionMethod>? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableArrayListExtra<RedemptionMethod>("redemption_methods")
        } else {
            intent.getParcelableArrayListExtra<RedemptionMethod>("redemption_methods")
        }
        return methods ?: emptyList()
    }

    /**
     * Prefers the listed method whose type equals selectedType and falls back to the separately
     * passed selected method. If the list holds methods of types A and B, asking for B returns the
     * B method. Asking for a type no listed method has returns the fallback.
     */
    private fun methodForType(selectedType: RedemptionType?): RedemptionMethod? {
        val selectedMethod = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableExtra("redemption_type_selected", RedemptionMethod::class.java)
        } else {
            // The untyped getter is used here, and the safe cast turns an extra of another class
            // into null rather than a crash.
            intent.getParcelableExtra<Parcelable>("redemption_type_selected") as? RedemptionMethod
        }
        return redemptionMethods().firstOrNull { it.type == selectedType } ?: selectedMethod
    }

    /**
     * Keeps two selections. selectedType is the committed one that drives the loaded options, and
     * localSelectedType is the tentative one shown in the sheet while the user browses.
     */
    @OptIn(ExperimentalMaterialApi::class, ExperimentalComposeUiApi::class)
    @Composable
    fun RedemptionOptionsScreen(
        redemptionMethods: List<RedemptionMethod> = emptyList(),
        selectedType: RedemptionType? = null
    ) {
        // Non-wallet types offered in the filter sheet
        val redemptionTypes = redemptionMethods.map { it.type }
            .filterNot { it.isWalletType() }
        // The filter icon appears only with at least two non-wallet entries. Duplicates are not
        // removed, so two methods of one type also count as two.
        val shouldShowFilter = redemptionTypes.size > 1
        // Local state values
        val sheetState = rememberModalBottomSheetState(
            initialValue = ModalBottomSheetValue.Hidden,
            skipHalfExpanded = true,
            confirmValueChange = { it != ModalBottomSheetValue.HalfExpanded }
        )
        // Set once from the passed type, or from the first non-wallet type when null. remember has
        // no key, so a later, different argument does not reset it.
        var selectedType: RedemptionType? by remember {
            mutableStateOf(selectedType ?: redemptionTypes.firstOrNull())
        }
        var localSelectedType: RedemptionType? by remember {
            mutableStateOf(selectedType)
        }

        // When sheet gets hidden - update temp value
        LaunchedEffect(sheetState.isVisible) {
            // Runs on the first composition and on each hide. Closing the sheet without confirming
            // therefore throws away a tentative pick, and the sheet reopens on the committed type.
            if (!sheetState.isVisible) {
                localSelectedType = selectedType
            }
        }

        val scope = rememberCoroutineScope()

        // The first callback commits a type and reloads options with that type's method status,
        // defaulting to AVAILABLE when no method is found. The second callback only records the
        // tentative pick.
        RedemptionTypeSheet(
            redemptionTypes,
            sheetState,
            localSelectedType,
            Modifier
                .padding(horizontal = 20.dp, vertical = 30.dp)
                .semantics { testTagsAsResourceId = true },
            { type ->
                selectedType = type
                // Get the selected method
                val selectedMethod = methodForType(type)

                // Activate the chosen redemption type
                viewModel.onEvent(
                    LoadOptions(
                        type = type,
                        status = selectedMethod?.status ?: RedemptionStatus.AVAILABLE
                    )
                )
                // Hiding runs in a coroutine because the sheet's state change suspends. The hide
                // then triggers the effect above, which syncs localSelectedType to the newly
                // committed type.
                scope.launch { sheetState.hide() }
            },
            { localSelectedType = it }
        ) {
            ScreenContent(
                showFilter = shouldShowFilter,
                onFilterIconClick = {
                    scope.launch { sheetState.show() }
                }
            )
        }
    }

    @OptIn(ExperimentalComposeUiApi::class)
    @Composable
    fun ScreenContent(
        showFilter: Boolean,
        onFilterIconClick: () -> Unit
    ) {
        // Recomposes on each new view model state. While isLoading is set, the whole screen,
        // including the back button and search, is replaced by the indicator.
        val viewState by viewModel.state.collectAsState()

        if (viewState.isLoading) {
            LoadingIndicator()
        } else {
            Surface(
                modifier = Modifier.fillMaxSize()
            ) {
                Column(
                    modifier = Modifier
                        .background(BackgroundColor)
                        .semantics { testTagsAsResourceId = true },
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // Back Button
                    BackButton(
                        Modifier.padding(bottom = 24.dp)
                    ) {
                        // Closes only this activity. The caller started it with startActivity, so
                        // no result goes back.
                        finish()
                    }
                    Row(
                        modifier = Modifier
                            .padding(
                                start = 12.dp,
                                end = 12.dp
                            ),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Each value the field reports is sent as FilterOptions. The filtering
                        // itself is left to the view model.
                        SearchField(
                            Modifier
                                .weight(0.9f)
                                .padding(end = 12.dp)
                                .semantics {
                                    testTag = "search_redemption_options"
                                }
                        ) { viewModel.onEvent(FilterOptions(it)) }

                        if (showFilter) {
                            Icon(
                                painter = painterResource(R.drawable.activity_ic_filter),
                                contentDescription = "Filter",
                                modifier = Modifier
                                    .size(24.dp)
                                    .clickable {
                                        onFilterIconClick()
                                    }
                                    .semantics {
                                        testTag = "btn_filter"
                                    }
                            )
                        }
                    }

                    // The method for cashout is looked up by the view model's current
                    // redemptionType, falling back to the launch extra through methodForType. The
                    // launch goes through resultLauncher so that an OK result can close this
                    // screen.
                    OptionsGrid(
                        redemptionOptions = viewState.options,
                        modifier = Modifier
                            .padding(
                                start = 12.dp,
                                end = 12.dp
                            ),
                        onOptionClick = {
                            val method = methodForType(viewModel.redemptionType)
                            val intent = RedemptionCashoutActivity.createIntent(
                                context = this@RedemptionOptionsActivity,
                                redemptionOption = it,
                                redemptionMethod = method!!
                            )
                            resultLauncher.launch(intent)
                        }
                    )
                }
            }
        }
    }

    @Composable
    fun OptionsGrid(
        redemptionOptions: List<RedemptionOption>,
        modifier: Modifier = Modifier,
        onOptionClick: (RedemptionOption) -> Unit = {}
    ) {
        // Uses two fixed columns. With aspectRatio 1.6, an item 160dp wide is 100dp tall.
        LazyVerticalGrid(
            columns = GridCells.Fixed(2),
            modifier = modifier.padding(top = 32.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
            horizontalArrangement = Arrangement.spacedBy(20.dp)
        ) {

            items(redemptionOptions.size) { index ->
                val option = redemptionOptions[index]
                OptionItem(
                    Modifier
                        .aspectRatio(1.6f)
                        .clickable {
                            onOptionClick(option)
                        }
                        .semantics {
                            // Tags follow list position, so after filtering redemption_option_0 is
                            // whichever option is now first.
                            testTag = "redemption_option_$index"
                        },
                    option.name
                )
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val methods = redemptionMethods()
        // Passing null means the result is the redemption_type_selected extra, unless a listed
        // method's type equals null.
        val preSelected = methodForType(null)

        // Without a preselected method, the screen starts on GIFT_CARD with AVAILABLE status.
        // Because the screen always receives a non-null type from here, its first-non-wallet
        // fallback is not reached.
        val selected = preSelected?.type ?: RedemptionType.GIFT_CARD
        val status = preSelected?.status ?: RedemptionStatus.AVAILABLE

        setContent {
            RedemptionOptionsScreen(
                redemptionMethods = methods,
                selectedType = selected
            )
        }

        // The initial load is sent here because the sheet callback fires only on a user choice. On
        // recreation, onCreate runs again and sends it once more to the same view model.
        viewModel.onEvent(
            LoadOptions(
                type = selected,
                status = status
            )
        )
    }
}
