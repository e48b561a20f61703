/*
 * Draws a Compose top bar. A Box stacks the back button at its default top-start position and
 * centres the title text when one is given; the back button only calls onClose.
 */
package toolbar

import androidx.compose.foundation.layout.Box
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import common.BackButton

/** The top bar of a Compose screen: the back control, which calls [onClose], and the [title] when there is one. */
@Composable
fun Toolbar(title: String? = null, onClose: () -> Unit) {
    Box {
        BackButton(onClick = onClose)
        title?.let { Text(it, Modifier.align(Alignment.Center)) }
    }
}
