/*
 * Holds the server base URL, the token hook and the failure kinds. baseUrl is volatile, so a value
 * set on one thread is seen by the client's request threads.
 */
package com.jalmetra.lifepoints.core.network

/**
 * Where the panel servers are. The base URL is a setting: the system property
 * "lifepoints.baseUrl" when given, else the stand-in server on this machine (stubs/server).
 */
object ApiSettings {
    @Volatile
    var baseUrl: String = System.getProperty("lifepoints.baseUrl") ?: "http://127.0.0.1:8080/"
}

/** Hands the signed-in panelist's access token to the HTTP client (the DI layer wires it to AppConfig). */
fun interface TokenProvider {
    fun accessToken(): String?
}

/** Why a call failed, as the dashboard tells it apart. */
sealed class ApiFailure {
    object Unknown : ApiFailure()
    object Network : ApiFailure()
    data class Http(val body: String?) : ApiFailure()
}
