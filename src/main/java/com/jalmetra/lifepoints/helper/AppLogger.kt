package com.jalmetra.lifepoints.helper

import helper.Analytics

/** The debug logger under its older name; hands each line to [Analytics]. */
class AppLogger {
    companion object {
        fun log(level: Int, message: String) = Analytics.log(level, message)
    }
}
