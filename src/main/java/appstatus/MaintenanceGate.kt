/*
 * Keeps the last system config read and answers from it whether the app may run, needs an update
 * or is held by maintenance. attach supplies the use case and version code; before it,
 * onForeground only marks the app visible, and the version check always passes because the version
 * code is Int.MAX_VALUE. Reads run on a background scope and replace the status only on success,
 * so any other result leaves the previous config in force for readers on other threads.
 */
package appstatus

import config.CacheMode
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import system.GetSystemUseCase
import system.SystemRequest
import system.SystemResponse

/**
 * The app-status gate: whether the app may run as it is, must be updated, or must wait for maintenance.
 * It decides from the system config that [GetSystemUseCase] reads, and reads it again each time the app
 * comes to the foreground. Until a config has been read, the app counts as up to date.
 */
object MaintenanceGate {
    /**
     * SupervisorJob keeps one failed read from cancelling the scope, so later foreground reads
     * still launch.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private var getSystemUseCase: GetSystemUseCase? = null
    private var appVersionCode: Int = Int.MAX_VALUE

    @Volatile
    private var status: SystemResponse? = null

    @Volatile
    var inForeground: Boolean = false
        private set

    /** Hands in the use case the gate reads the system config through, and the app's version code (wired by the DI layer). */
    fun attach(useCase: GetSystemUseCase, versionCode: Int) {
        getSystemUseCase = useCase
        appVersionCode = versionCode
    }

    fun update(systemResponse: SystemResponse) {
        status = systemResponse
    }

    fun setInForeground(foreground: Boolean) {
        inForeground = foreground
    }

    /** The app came to the foreground: read the system config again. */
    fun onForeground() {
        inForeground = true
        val useCase = getSystemUseCase ?: return
        scope.launch {
            val result = useCase.execute(SystemRequest(CacheMode.REFRESH_IF_NEEDED))
            if (result is base.Result.Success) status = result.data
        }
    }

    fun blocksRootedDevices(): Boolean = status?.blockRootedDevices == true

    fun isUnderMaintenance(): Boolean = status?.maintenance == true

    /** False when the app must not run as it is: under maintenance, or below the lowest supported version. */
    fun isUpToDate(): Boolean = !isUnderMaintenance() && !isUpdateRequired(appVersionCode)

    /**
     * With no config the minimum is 0; with minVersionCode 120, version 118 needs an update and
     * version 120 does not.
     */
    fun isUpdateRequired(versionCode: Int): Boolean = (status?.minVersionCode ?: 0) > versionCode

    /** Whether maintenance is on, and until when (as the server writes it). */
    fun maintenanceStatus(): Pair<Boolean, String?> = Pair(isUnderMaintenance(), status?.maintenanceUntil)
}
