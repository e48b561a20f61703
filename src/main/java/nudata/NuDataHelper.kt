/*
 * Its Permission enum works with start because kinds are matched by name.
 */
package nudata

/** [InteractionMonitor] under the name and enum the login screen uses. */
class NuDataHelper : InteractionMonitor() {
    enum class Permission { TOUCH, KEY }
}
