/*
 * Reports whether the device shows signs of root. It answers true as soon as any listed path
 * exists as a file, or else when any listed root-manager package is installed.
 */
package im

import android.content.Context
import java.io.File

/** Looks for the files that rooting leaves on a device: su binaries and root-manager apps. */
class RootChecker(
    private val context: Context,
    private val paths: List<String> = ROOT_FILES
) {
    /**
     * The file checks run first and short-circuit, so package lookups happen only when no path
     * exists. Callers can replace the paths, but the package list is fixed.
     */
    fun hasRootFiles(): Boolean = paths.any { File(it).exists() } || hasRootManagerApp()

    private fun hasRootManagerApp(): Boolean = ROOT_APPS.any { name ->
        try {
            // getPackageInfo throws when the package is not installed. Any exception here counts
            // as not installed, so a failed lookup never reports root.
            context.packageManager.getPackageInfo(name, 0)
            true
        } catch (e: Exception) {
            false
        }
    }

    companion object {
        val ROOT_FILES = listOf(
            "/system/app/Superuser.apk", "/sbin/su", "/system/bin/su", "/system/xbin/su",
            "/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su",
            "/system/bin/failsafe/su", "/data/local/su", "/su/bin/su"
        )
        val ROOT_APPS = listOf(
            "com.noshufou.android.su", "eu.chainfire.supersu", "com.koushikdutta.superuser",
            "com.thirdparty.superuser", "com.topjohnwu.magisk"
        )
    }
}
