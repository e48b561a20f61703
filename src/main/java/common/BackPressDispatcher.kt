/*
 * Connects a screen's own Back handling to the sign-up host: consumesBackPress returns
 * onBackPressed's answer unchanged, so a listener only has to implement onBackPressed. LoadingHost
 * lets fragments switch their activity's loading overlay on and off.
 */
package common

import mk.SignUpStepFragment

/** Back presses handed to the screen on show. */
object BackPressDispatcher {
    /** A screen that handles Back itself; the sign-up host asks it as a step's back handler. */
    interface Listener : SignUpStepFragment.BackHandler {
        fun onBackPressed(): Boolean

        override fun consumesBackPress(): Boolean = onBackPressed()
    }
}

/** A host activity that shows a loading overlay for its fragments. */
interface LoadingHost {
    fun setLoading(loading: Boolean)
}
