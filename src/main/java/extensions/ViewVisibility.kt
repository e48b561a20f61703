/*
 * Provides Kotlin extensions that show or hide a view, set a click listener, and open a URL.
 * Because of the JvmName annotation, Java callers reach them as static methods of
 * ViewVisibilityKt, passing the receiver as the first argument.
 */
@file:JvmName("ViewVisibilityKt")

package extensions

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View

/** Makes the view visible. */
fun View.show() {
    visibility = View.VISIBLE
}

/** Hides the view and frees its space. */
fun View.hide() {
    visibility = View.GONE
}

/**
 * Another name for show.
 */
fun View.visible() = show()

/**
 * Another name for hide; GONE removes the view from layout, unlike INVISIBLE.
 */
fun View.gone() = hide()

/** Sets a click listener that hands the clicked view to [action]. */
fun View.setOnClick(action: (View) -> Unit) {
    setOnClickListener { action(it) }
}

/** Opens [url] in the app that handles it (usually the browser). */
fun Context.openUrl(url: String) {
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
    // A context that is not an Activity can only start an activity in a new task, so the flag is
    // required in that case. If no installed app handles the URL, startActivity throws.
    if (this !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    startActivity(intent)
}
