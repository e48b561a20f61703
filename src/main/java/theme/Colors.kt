package theme

import androidx.compose.ui.graphics.Color

/** The background of the Compose screens (its getter under a plain JVM name for LinkAccountActivity's Java). */
@get:JvmName("getBackgroundColor")
val BackgroundColor = Color(0xFFFFFFFF)
