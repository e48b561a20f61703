package app

/**
 * Stand-in for the remote feature-config service, which can't be had here: every fetch succeeds with
 * the defaults, and all three profiler kinds (endless profiler, health-care profiler, endless) are shown.
 */
object RemoteConfig {
    fun fetch(onSuccess: () -> Unit, onFailure: (Exception) -> Unit) = onSuccess()

    fun getProfilerFlags(): Triple<Boolean, Boolean, Boolean> = Triple(true, true, true)
}
