/*
 * Builds one OkHttp client and one Retrofit instance and creates every panel service from them, so
 * all services share the timeouts, the host rewrite and the bearer token. Each request goes to the
 * host in ApiSettings.baseUrl as it stands at call time, with the token read fresh from the
 * provider. The companion parses error bodies and tells network failures apart.
 */
package com.jalmetra.lifepoints.core.network

import base.ServerErrorBody
import com.google.gson.Gson
import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/** Builds the Retrofit services against [ApiSettings.baseUrl], with the access token as a bearer header. */
class ApiClient(private val tokenProvider: TokenProvider = TokenProvider { null }) {

    private val client: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(30, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .addInterceptor { chain ->
            // The base URL is read at each call, so a setting made after the services were built still holds.
            val base = ApiSettings.baseUrl.toHttpUrl()
            // Only scheme, host and port are replaced; the request's path and query stay as
            // Retrofit built them.
            val url = chain.request().url.newBuilder().scheme(base.scheme).host(base.host).port(base.port).build()
            val token = tokenProvider.accessToken()
            // A null or empty token sends no Authorization header, which is what the default
            // provider always gives.
            val request = if (token.isNullOrEmpty()) chain.request().newBuilder().url(url).build()
            else chain.request().newBuilder().url(url).header("Authorization", "Bearer $token").build()
            chain.proceed(request)
        }
        .build()

    // Built at the first service access, when Retrofit requires baseUrl to be a valid URL ending
    // in a slash.
    private val retrofit: Retrofit by lazy {
        Retrofit.Builder()
            .baseUrl(ApiSettings.baseUrl)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
    }

    val onePApi: OnePApi by lazy { retrofit.create(OnePApi::class.java) }
    val drupalApi: DrupalApi by lazy { retrofit.create(DrupalApi::class.java) }
    val onePBridgeApi: OnePBridgeApi by lazy { retrofit.create(OnePBridgeApi::class.java) }
    val curiosityApi: CuriosityApi by lazy { retrofit.create(CuriosityApi::class.java) }
    val platoneApi: PlatoneApi by lazy { retrofit.create(PlatoneApi::class.java) }
    val smartScreenApi: SmartScreenApi by lazy { retrofit.create(SmartScreenApi::class.java) }

    companion object {
        val gson = Gson()

        /** The error body of an HTTP error answer, when the server sent one. */
        fun errorBody(e: HttpException): ServerErrorBody? = try {
            // string() reads the body through, so it can be parsed only once; bad JSON or a read
            // error gives null.
            e.response()?.errorBody()?.string()?.let { gson.fromJson(it, ServerErrorBody::class.java) }
        } catch (ignored: Exception) {
            null
        }

        /**
         * Timeouts raise SocketTimeoutException, an IOException, so a call past 30 seconds counts
         * as a network failure.
         */
        fun isNetwork(e: Throwable): Boolean = e is IOException
    }
}
