/*
 * Animates a progress bar towards the earned points over half a second.
 */
package com.jalmetra.lifepoints.ui.fragment

import android.animation.ObjectAnimator
import android.widget.ProgressBar

/** Fills the balance bar towards [target] up to [points], animated. */
fun ProgressBar.animateTo(points: Double, target: Double) {
    // At least 1, so a zero target still gives a valid bar; points are then capped at this
    // maximum, so 150 points against a target of 100 shows a full bar.
    max = target.toInt().coerceAtLeast(1)
    ObjectAnimator.ofInt(this, "progress", progress, points.toInt().coerceAtMost(max)).setDuration(500).start()
}
