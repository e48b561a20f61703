/*
 * Small shared Compose pieces: a back text button, and a spinner centred in whatever space it is
 * given.
 */
package common

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.jalmetra.lifepoints.R

/** The Compose screens' back control, at the start of its row: a text button that calls [onClick]. */
@Composable
fun BackButton(modifier: Modifier = Modifier, onClick: () -> Unit) {
    // The full-width box leaves the button at the start of the row; the caller's modifier applies
    // to the box, not to the button.
    Box(modifier.fillMaxWidth()) {
        TextButton(onClick = onClick) { Text(stringResource(R.string.compose_back)) }
    }
}

/** A spinner in the middle of the screen, shown in place of the content while it loads. */
@Composable
fun LoadingIndicator() {
    // Fills all available space, so the spinner sits in the centre whatever the parent's size.
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
}
