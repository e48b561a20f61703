/*
 * Reports whether any directory on a search path contains a file named su; by default the path is
 * the process's PATH variable.
 */
package ed

import java.io.File

/** Finds an "su" binary in the directories of the search path. */
object RootBinaryChecker {

    /**
     * A null or empty path gives false. For a path like "/sbin::/bin", the list splits into three
     * entries and the empty middle one is skipped before any lookup.
     */
    @JvmStatic
    @JvmOverloads
    fun isSuInstalled(searchPath: String? = System.getenv("PATH")): Boolean =
        searchPath.orEmpty().split(File.pathSeparatorChar)
            .filter { it.isNotEmpty() }
            .any { File(it, "su").exists() }
}
