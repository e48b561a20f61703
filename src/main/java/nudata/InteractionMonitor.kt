/*
 * Wraps the activity window's callback in a Recorder. The Recorder logs the selected events to
 * NuDataSdk and then passes every event on unchanged, and stop puts the old callback back. start
 * and stop also unpause and pause the shared NuDataSdk, whose record drops events while it is
 * paused. Kinds are matched by enum name, so any enum with TOUCH or KEY constants works.
 */
package nudata

import android.app.Activity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.Window

/**
 * Records the touches and keys of a screen into the NuData session while it is in the
 * foreground: [start] in onResume, [stop] in onPause. Only the kinds in the given set are kept.
 */
open class InteractionMonitor {
    enum class Type { TOUCH, KEY }

    private var window: Window? = null
    private var recorder: Recorder? = null

    fun start(activity: Activity, kinds: Set<Enum<*>>) {
        // A second start first undoes the previous one, so this monitor never wraps its own
        // recorder.
        stop()
        val names = kinds.map { it.name }.toSet()
        val window = activity.window
        val recorder = Recorder(window.callback, names)
        window.callback = recorder
        this.window = window
        this.recorder = recorder
        NuDataSdk.getInstance().setPaused(false)
    }

    fun stop() {
        val window = window ?: return
        // The callback is restored only if it is still this recorder; a callback set by something
        // else since then is left in place.
        if (window.callback === recorder) window.callback = recorder!!.delegate
        this.window = null
        recorder = null
        NuDataSdk.getInstance().setPaused(true)
    }

    private class Recorder(val delegate: Window.Callback, private val kinds: Set<String>) :
        Window.Callback by delegate {

        override fun dispatchTouchEvent(event: MotionEvent): Boolean {
            // Move events are skipped; down, up and the other actions are recorded as their masked
            // action number.
            if ("TOUCH" in kinds && event.actionMasked != MotionEvent.ACTION_MOVE) {
                NuDataSdk.getInstance().record("touch", "${event.actionMasked}")
            }
            return delegate.dispatchTouchEvent(event)
        }

        override fun dispatchKeyEvent(event: KeyEvent): Boolean {
            // Only key releases count, one per key press; which key it was is not recorded.
            if ("KEY" in kinds && event.action == KeyEvent.ACTION_UP) {
                NuDataSdk.getInstance().record("key", "key")
            }
            return delegate.dispatchKeyEvent(event)
        }
    }
}
