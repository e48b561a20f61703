/*
 * Holds one callback at a time in a static field. A new request replaces the previous callback,
 * even if that request has not been answered.
 */
package permissions

import android.content.Context
import android.content.Intent
import permission.PermissionCallback

/**
 * Starts PermissionActivity with the permissions to ask for; the activity reports the answer to
 * the callback kept here ([getCallback]) and finishes.
 */
object PermissionHelper {
    private const val PERMISSION_ACTIVITY = "com.jalmetra.lifepoints.ui.activity.PermissionActivity"

    @JvmStatic
    var callback: PermissionCallback? = null
        private set

    @JvmStatic
    fun requestPermissions(context: Context, callback: PermissionCallback, vararg permissions: String) {
        // Stored even when no permission is asked for. In that case no screen starts and the
        // callback is not called here.
        this.callback = callback
        // Same as PermissionActivity.start: with nothing to ask for no screen starts.
        if (permissions.isEmpty()) return
        // The activity is named by a string, so renaming it breaks this only at run time.
        val intent = Intent().setClassName(context, PERMISSION_ACTIVITY)
            .putExtra("PERMISSION", arrayOf(*permissions))
        context.startActivity(intent)
    }
}
