/*
 * A Serializable answer with fixed code and text but a mutable checked flag.
 */
package com.jalmetra.lifepoints.data.model.base

import java.io.Serializable

data class QuickPollAnswer(val code : String, val text: String, var checked: Boolean) : Serializable
