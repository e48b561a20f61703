package helpers

import helper.Analytics

/** The debug logger under its older name; hands each line to [Analytics] (level 0 when none is given). */
object Logger {
    @JvmStatic fun log(level: Int, message: String) = Analytics.log(level, message)
    @JvmStatic fun log(message: String) = Analytics.log(0, message)
}
