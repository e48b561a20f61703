/*
 * The default response pairs SystemType's default system with enabled false; isEnabled defers to
 * SystemType.isJade.
 */
package dh

import system.SystemResponse
import system.SystemType

/** Whether the system config turns Jade login on. */
object SystemState {
    fun default(): SystemResponse = SystemResponse(SystemType.default(), false)

    fun isEnabled(state: SystemResponse): Boolean = SystemType.isJade(state.system, state.enabled)
}
