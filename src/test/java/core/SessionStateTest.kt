/*
 * Checks three app services under Robolectric: that AppConfig keeps a session across a fresh
 * instance and clears it on logout, that exceptions map to the expected error codes, and that the
 * debug log escapes markup and starts a new file after its file is deleted. A restart is imitated
 * by building a new AppConfig and attaching it to the same context, so it can only see what the
 * earlier instance persisted. The tests share nothing but the application context.
 */
package core

import android.content.Context
import org.robolectric.RuntimeEnvironment
import com.jalmetra.lifepoints.data.exception.JsonRpcException
import com.jalmetra.lifepoints.data.model.base.JsonRpcError
import com.jalmetra.lifepoints.data.model.extToken.Token
import dialog.DialogHelper
import errorcodes.ErrorCodes
import helper.Analytics
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.net.UnknownHostException

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SessionStateTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    private fun token() = Token("access", 0, "3600", "id", "jti", "org", 7, "refresh", "scope", "bearer")

    @Test
    fun sessionIsKeptAcrossARestartAndClearedOnLogout() {
        val before = AppConfig().attach(context)
        before.token = token()
        before.setLsId("ls-1")
        before.setLocale("en-gb")
        before.markPermissionsRequested()
        // The token is changed after it was assigned. The later read of "changed in place" shows
        // that save writes the object as it stands when save runs, not a copy taken at assignment.
        before.token?.accessToken = "changed in place"
        before.updateLoginStatus(context)
        before.save(context)

        // A new instance attached to the same context reads only what was persisted, which is what
        // makes this a restart.
        val after = AppConfig().attach(context)
        assertEquals("changed in place", after.token?.accessToken)
        assertEquals("ls-1", after.lsId)
        assertEquals("en-gb", after.getLocale())
        assertTrue(after.isLoggedIn())
        assertTrue(after.hasRequestedPermissions())

        // No save follows clearSession, yet the next instance sees no token, no lsId and no login.
        // The locale set earlier survives the logout.
        after.clearSession()
        val next = AppConfig().attach(context)
        assertNull(next.token)
        assertNull(next.lsId)
        assertFalse(next.isLoggedIn())
        assertEquals("en-gb", next.locale)
    }

    @Test
    fun errorsMapToTheirCodes() {
        val noInternet = ErrorCodes.ErrorCode.ERR_NO_INTERNET.value
        // UnknownHostException gives the no-internet code. A JSON-RPC error -32000 gives server
        // down, -32602 gives the general code, and any other exception gives unknown.
        assertEquals(noInternet, DialogHelper.getErrorCode(UnknownHostException()))
        assertEquals(DialogHelper.ErrorCode.ERR_SERVER_DOWN.value, DialogHelper.getErrorCode(JsonRpcException(JsonRpcError(-32000, "down", ""))))
        assertEquals(DialogHelper.GeneralErrorCode.ERR_GENERAL.value, DialogHelper.getErrorCode(JsonRpcException(JsonRpcError(-32602, "bad", ""))))
        assertEquals(DialogHelper.ErrorCode.ERR_UNKNOWN.value, DialogHelper.getErrorCode(IllegalStateException()))
        // Redeem errors go through their own table, where error code 1 gives ERR_UNAVAILABLE.
        assertEquals(DialogHelper.RedeemErrorCode.ERR_UNAVAILABLE.value, ErrorCodes.getRedeemErrorCode(JsonRpcException(JsonRpcError(1, "no", ""))))
        assertEquals(noInternet, DialogHelper.getErrorCodeValue(UnknownHostException()))
        // A null exception gives null from both the OrNull lookup and getPanelistErrorCode, not a
        // default code.
        assertNull(DialogHelper.getErrorCodeOrNull(null))
        assertNull(ErrorCodes.getPanelistErrorCode(null))
    }

    @Test
    fun debugLogIsWrittenAndStartsAfreshAfterReset() {
        val file = Analytics.logFile(context)!!
        // The angle brackets are written as HTML entities, so the file holds the escaped text and
        // not the raw markup.
        Analytics.log(0, "first <line>")
        assertTrue(file.readText().contains("first &lt;line&gt;"))
        // After the file is deleted, the next log call writes a new file that holds only its own
        // line, with none of the earlier ones.
        file.delete()
        Analytics.log(message = "second")
        val text = file.readText()
        assertTrue(text.contains("second"))
        assertFalse(text.contains("first"))
    }
}
