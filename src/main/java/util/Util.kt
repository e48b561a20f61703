/*
 * Keeps the last tab in a process-wide object; only saveTab can change it.
 */
package util

/** Small app-wide state: the dashboard tab whose surveys were loaded last. */
object Util {
    var tab: String? = null
        private set

    fun saveTab(tab: String) {
        this.tab = tab
    }
}
