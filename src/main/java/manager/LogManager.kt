/*
 * Holds one process-wide DeviceInfo inside a single, eagerly created LogManager. The advertising
 * id lives only in memory and is null until set.
 */
package manager

import core.AppConfig

/** Device details for the debug log and the login's user agent. */
class LogManager private constructor() {
    class DeviceInfo {
        private var advertisingId: String? = null

        fun setAdvertisingId(id: String?) {
            advertisingId = id
        }

        fun getAdvertisingId(): String? = advertisingId

        /**
         * Asks the package manager on every call. It gives an empty string when AppConfig has no
         * current application.
         */
        fun getAppVersion(): String = AppConfig.currentApplication()
            ?.let { it.packageManager.getPackageInfo(it.packageName, 0).versionName } ?: ""
    }

    private val deviceInfo = DeviceInfo()

    fun getDeviceInfo(): DeviceInfo = deviceInfo

    companion object {
        private val instance = LogManager()

        @JvmStatic
        fun getInstance(): LogManager = instance
    }
}
