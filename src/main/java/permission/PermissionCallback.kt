/*
 * PermissionRequester resumes on whichever answer comes first and ignores any later one.
 */
package permission

/** Outcome of a permission request: every asked permission granted, or at least one denied. */
interface PermissionCallback {
    fun onGranted()
    fun onDenied()
}
