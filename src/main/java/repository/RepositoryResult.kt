/*
 * Holds either the data or the caught error of one call; value simply mirrors data.
 */
package repository

/** What a repository call read: data, or the error that stopped it (exactly one of the two is set). */
data class RepositoryResult<out T>(val error: Throwable?, val data: T?) {
    val value: T? get() = data
}
