/*
 * Both the default config and the on-off decision are delegated to LifepointsSystem.
 */
package dh

import system.LifepointsSystem

/** Whether a system config turns the LifePoints system on; without one there is no system. */
object ConfigState {
    fun default(): String = LifepointsSystem.empty()

    fun resolve(config: String, enabled: Boolean): Boolean = LifepointsSystem.isEnabled(config, enabled)
}
