/*
 * Stand-in for Firebase Cloud Messaging's token service, which cannot be had here: it hands out one token per
 * installation, kept in the app's preferences, so the app's device and push-token registration runs.
 * No messages are ever delivered. See stubs/server/README.md.
 */
package stubs.push

import android.content.Context
import core.PushTokenSource
import java.util.UUID

class PushTokenStandIn(context: Context) : PushTokenSource {
    private val preferences = context.getSharedPreferences("push_token_stand_in", Context.MODE_PRIVATE)

    /**
     * Never calls onError, unlike Firebase Messaging, whose token request can fail.
     */
    override fun fetch(onToken: (String) -> Unit, onError: (Exception) -> Unit) {
        val token = preferences.getString(KEY, null) ?: UUID.randomUUID().toString().also {
            preferences.edit().putString(KEY, it).apply()
        }
        onToken(token)
    }

    private companion object {
        const val KEY = "token"
    }
}
