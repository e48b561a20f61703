/*
 * Compose pieces of the redemption screen: a card that names one option, and a single-line search
 * box that keeps its own text and reports each change. There is also a bottom sheet of radio rows
 * whose selection is held by the caller, with a button that confirms only once something is
 * chosen.
 */
package widgets

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.selection.selectable
import androidx.compose.material.Button
import androidx.compose.material.Card
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.RadioButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import com.jalmetra.lifepoints.R
import com.jalmetra.lifepoints.features.redemption.domain.model.RedemptionType

/** One redemption option in the options grid: a card with its name. */
@Composable
fun OptionItem(modifier: Modifier = Modifier, name: String) {
    Card(modifier) {
        Box(contentAlignment = Alignment.Center) { Text(name, textAlign = TextAlign.Center) }
    }
}

/** The search box over the options; each change of its text goes to [onValueChange]. */
@Composable
fun SearchField(modifier: Modifier = Modifier, onValueChange: (String) -> Unit) {
    // The typed text lives here, remembered across recompositions. The caller only sees the
    // changes, so it cannot clear or set the box.
    var text by remember { mutableStateOf("") }
    OutlinedTextField(
        value = text,
        onValueChange = { text = it; onValueChange(it) },
        modifier = modifier,
        singleLine = true,
        placeholder = { Text(stringResource(R.string.redemption_search_hint)) }
    )
}

/**
 * A bottom sheet over [content] that lists [redemptionTypes] to pick one from: a tap on a type
 * marks it ([onSelect]); the button confirms the marked type ([onConfirm]).
 */
@Composable
fun RedemptionTypeSheet(
    redemptionTypes: List<RedemptionType>,
    sheetState: ModalBottomSheetState,
    selectedType: RedemptionType?,
    modifier: Modifier = Modifier,
    onConfirm: (RedemptionType) -> Unit,
    onSelect: (RedemptionType) -> Unit,
    content: @Composable () -> Unit
) {
    ModalBottomSheetLayout(
        sheetState = sheetState,
        sheetContent = {
            Column(modifier) {
                // No selection is kept here. A row counts as chosen only when it equals
                // selectedType, so nothing shows as picked until the caller passes the tapped type
                // back in.
                redemptionTypes.forEach { type ->
                    Row(
                        Modifier.fillMaxWidth().selectable(type == selectedType) { onSelect(type) },
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The radio button repeats the row's click, so a tap on either one marks
                        // the same type.
                        RadioButton(selected = type == selectedType, onClick = { onSelect(type) })
                        Text(stringResource(typeName(type)))
                    }
                }
                // The button is disabled while selectedType is null, and the let also guards the
                // click, so onConfirm never receives null.
                Button(onClick = { selectedType?.let(onConfirm) }, enabled = selectedType != null) {
                    Text(stringResource(R.string.alert_ok))
                }
            }
        },
        content = content
    )
}

/**
 * Maps each redemption type to its label resource. The when has no else branch, so every type must
 * have a label here for this to compile.
 */
private fun typeName(type: RedemptionType) = when (type) {
    RedemptionType.PAYPAL -> R.string.redemption_link_account_subtitle_paypal
    RedemptionType.VENMO -> R.string.redemption_link_account_subtitle_venmo
    RedemptionType.GIFT_CARD -> R.string.redemption_link_account_title_giftcard
    RedemptionType.CHARITY -> R.string.redemption_link_account_title_charity
}
