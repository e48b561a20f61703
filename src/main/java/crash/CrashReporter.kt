/*
 * Collects string keys in a singleton whose creation installs a crash handler. The handler logs
 * the keys and then passes the crash on to any handler installed before it.
 */
package crash

import android.util.Log

/**
 * Crash-report keys (user id and custom keys) that are attached to a crash report. No crash
 * service is part of this build, so the keys stay with the running app and are written to Logcat
 * when the app crashes.
 */
class CrashReporter private constructor() {
    private val keys = LinkedHashMap<String, String>()

    init {
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        // Installed once, on the first getInstance, because the singleton is lazy.
        Thread.setDefaultUncaughtExceptionHandler { thread, error ->
            Log.e("CrashReporter", "crash with $keys", error)
            previous?.uncaughtException(thread, error)
        }
    }

    fun setUserId(id: String) = setCustomKey("userId", id)
    fun setCustomKey(key: String, value: String) { keys[key] = value }

    companion object {
        private val reporter by lazy { CrashReporter() }
        @JvmStatic fun getInstance(): CrashReporter = reporter
    }
}
