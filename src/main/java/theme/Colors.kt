package theme

import androidx.compose.ui.graphics.Color

/** The background of the Compose screens. */
val BackgroundColor = Color(0xFFFFFFFF)
