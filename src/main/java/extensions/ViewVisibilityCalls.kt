/*
 * Plain-function wrappers, exposed to Java as static methods of ViewVisibilityCalls.
 */
@file:JvmName("ViewVisibilityCalls")

package extensions

import android.view.View

/** [show] and [hide] for callers that pass the view as an argument. */
fun show(view: View) = view.show()

/**
 * Same as show above, but hides the view with GONE.
 */
fun hide(view: View) = view.hide()
