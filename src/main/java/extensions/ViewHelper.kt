/*
 * Collects static view helpers for callers written in both Kotlin and Java: closing the keyboard,
 * listing every nested child view, and showing a long snackbar.
 */
package extensions

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import com.google.android.material.snackbar.Snackbar

object ViewHelper {

    /** Closes the soft keyboard that is open for [view]'s window. */
    @JvmStatic
    fun hideKeyboard(view: View) {
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // The flags value 0 asks for the keyboard to be hidden unconditionally. The view's window
        // token identifies which window's input is closed.
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /** Every descendant of [group], depth first, without the group itself. */
    @JvmStatic
    fun getAllChildren(group: ViewGroup): List<View> {
        val children = ArrayList<View>()
        for (i in 0 until group.childCount) {
            val child = group.getChildAt(i)
            children.add(child)
            // Works in pre-order: for a group holding A (which contains B) followed by C, the
            // result is [A, B, C].
            if (child is ViewGroup) children.addAll(getAllChildren(child))
        }
        return children
    }

    @JvmStatic
    fun showSnackbar(view: View, message: String) {
        // The snackbar finds its parent by walking up from view, so the view must be attached to a
        // layout.
        Snackbar.make(view, message, Snackbar.LENGTH_LONG).show()
    }
}
