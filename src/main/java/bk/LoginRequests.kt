/*
 * Request objects for the login use cases; the migration lookup has a single case, by e-mail.
 */
package bk

/** Which panelist's Jade migration to look up. */
sealed class CheckJadeUserMigrationRequest {
    data class ByEmail(val email: String) : CheckJadeUserMigrationRequest()
}

data class JadeLoginRequest(val email: String, val password: String)

data class TokenLoginParams(val token: String, val ipAddress: String)
