/*
 * Lays out three texts and two full-width buttons in a column with 16 dp between items. The title
 * uses h5, the subtitle subtitle1, and the description the default text style. Both buttons only
 * forward taps to the given actions' onClick, so the caller decides what linking or choosing
 * another method does.
 */
package linkaccountscreen

import actions.ButtonAction
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Button
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** The texts of a redemption method to link, the button that links it ([linkAction]) and the one that picks another ([otherAction]). */
@Composable
fun LinkAccountScreen(
    title: String,
    subtitle: String,
    description: String,
    linkAction: ButtonAction,
    otherAction: ButtonAction,
    modifier: Modifier = Modifier
) {
    Column(modifier, verticalArrangement = Arrangement.spacedBy(16.dp)) {
        Text(title, style = MaterialTheme.typography.h5)
        Text(subtitle, style = MaterialTheme.typography.subtitle1)
        Text(description)
        // The filled Button gives the link action the main emphasis; the TextButton below gives
        // the alternative less weight.
        Button(onClick = linkAction.onClick, modifier = Modifier.fillMaxWidth()) { Text(linkAction.text) }
        TextButton(onClick = otherAction.onClick, modifier = Modifier.fillMaxWidth()) { Text(otherAction.text) }
    }
}
