/*
 * Turns the callback of PermissionsHelper into one suspend call that returns Granted or Denied.
 */
package permission

import android.app.Activity
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/** Suspends until the user has answered the request for [permissions]. */
object PermissionRequester {
    suspend fun await(activity: Activity, permissions: Array<String>): PermissionResult =
        suspendCancellableCoroutine { continuation ->
            PermissionsHelper.request(activity, object : PermissionCallback {
                override fun onGranted() {
                    // The isActive check makes a second answer, or one after cancellation, do
                    // nothing instead of resuming twice.
                    if (continuation.isActive) continuation.resume(PermissionResult.Granted)
                }

                override fun onDenied() {
                    if (continuation.isActive) continuation.resume(PermissionResult.Denied)
                }
            }, *permissions)
        }
}
