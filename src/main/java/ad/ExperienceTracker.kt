/*
 * Passes the user id and context values for tracked experiences straight on to the crash
 * reporter's user id and custom keys, through one shared instance.
 */
package ad

import crash.CrashReporter

/**
 * The user id and context data that go with tracked experiences. No marketing service is part of
 * this build; the values are handed on to the crash-report keys.
 */
class ExperienceTracker private constructor() {
    fun setUserId(id: String) = CrashReporter.getInstance().setUserId(id)
    fun setContextData(key: String, value: String) = CrashReporter.getInstance().setCustomKey(key, value)

    companion object {
        // The constructor is private, so this field is the only instance.
        @JvmField val instance = ExperienceTracker()
    }
}
