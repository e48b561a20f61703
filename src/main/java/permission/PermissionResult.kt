package permission

/**
 * Two fixed outcomes, so a when over them needs no else.
 */
sealed class PermissionResult {
    object Granted : PermissionResult()
    object Denied : PermissionResult()
}
