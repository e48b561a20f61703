/*
 * Writes debug log lines both to Logcat and to an HTML log file. log takes a level and a message:
 * the level picks the Logcat priority, and it is also written in the line. When the application
 * and its external files directory are available, the line is timestamped, HTML-escaped and
 * appended as one paragraph. Failures to write the file are reported to Logcat and never thrown.
 */
package helper

import android.content.Context
import android.util.Log
import core.AppConfig
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The debug logger: each line goes to Logcat and is appended to the debug log file that the login
 * and main screens send by email and reset (<external files>/test/com.jalmetra.lifepoints/Log/Logs.html).
 * Level 0 is information, 1 a warning, 2 an error.
 */
object Analytics {
    /**
     * The tag used for every Logcat line that this object writes.
     */
    private const val TAG = "LifePoints"

    /** The debug log file of [context]'s app; null when external storage is not available. */
    fun logFile(context: Context): File? = context.getExternalFilesDir("test")?.let {
        // The directory names sit beneath the app's "test" external files directory, and the file
        // name is Logs.html.
        File(it.absolutePath, "com.jalmetra.lifepoints" + File.separator + "Log/Logs.html")
    }

    @JvmStatic @JvmOverloads
    fun log(level: Int = 0, message: String) {
        when (level) {
            2 -> Log.e(TAG, message)
            1 -> Log.w(TAG, message)
            else -> Log.i(TAG, message)
        }
        // With no current application or no external storage, the message goes only to Logcat.
        val file = AppConfig.currentApplication()?.let { logFile(it) } ?: return
        // The Locale.US format keeps the digits ASCII whatever the device language.
        val time = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date())
        // The & is replaced first so that the entities added for < and > are not escaped again;
        // "a<b & c" becomes "a&lt;b &amp; c".
        val text = message.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
        try {
            // Creates any missing directories, so the first write works on a fresh install.
            file.parentFile?.mkdirs()
            // Each call appends one line such as "<p><time> [2] text</p>".
            file.appendText("<p>$time [$level] $text</p>\n")
        } catch (e: Exception) {
            // A write failure is logged as a warning and otherwise ignored, so logging never
            // interrupts the caller.
            Log.w(TAG, "debug log not written: $e")
        }
    }
}
