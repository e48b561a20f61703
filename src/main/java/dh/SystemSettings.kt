/*
 * Pairs a system with an on-off switch and adds two helpers. The fallback uses LifepointsSystem's
 * default system, switched on. The validity check accepts a pair when either LifepointsSystem or
 * SystemType approves it. SystemSettingsResponse lets a response expose such a pair together with
 * the login state.
 */
package dh

import system.LifepointsSystem
import system.SystemType

/** The system config as the start screens check it: the back-end system and whether it is switched on. */
data class SystemSettings(val system: String, val enabled: Boolean) {
    companion object {
        /** What a start uses when the system config can't be read: the LifePoints system, switched on. */
        fun default() = SystemSettings(LifepointsSystem.default(), true)

        /** A config is valid when it switches on a system the app knows (LifePoints or Jade). */
        fun isValid(settings: SystemSettings) = LifepointsSystem.isEnabled(settings.system, settings.enabled) ||
            SystemType.isJade(settings.system, settings.enabled)
    }
}

/** The system config answer as the start screens read it (system.SystemResponse implements it). */
interface SystemSettingsResponse {
    val settings: SystemSettings
    val loggedIn: Boolean
}
