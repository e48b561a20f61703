/*
 * Declares a suspending sign-in with one provider that returns a ResendEmailResult, and cancel to
 * stop it.
 */
package sociallogin

import resendemail.ResendEmailResult

/** Signs the user in with one provider (Facebook or Google); see stubs/src/main/java/signinstub for the stand-in the app uses. */
interface LoginManager {
    suspend fun login(): ResendEmailResult

    fun cancel()
}
