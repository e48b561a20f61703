/*
 * Forwards to PermissionHelper and, through JvmStatic, gives Java callers a static method that
 * takes the activity as the context.
 */
package permission

import android.app.Activity
import permissions.PermissionHelper

/** Asks for [permissions] through the permission screen and reports to [callback]. */
object PermissionsHelper {
    @JvmStatic
    fun request(activity: Activity, callback: PermissionCallback, vararg permissions: String) {
        PermissionHelper.requestPermissions(activity, callback, *permissions)
    }
}
