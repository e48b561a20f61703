package com.jalmetra.lifepoints.ui.viewmodel

import com.google.gson.JsonElement
import com.google.gson.JsonObject

/** One field of a redeem-link answer (perks "url", merit "redirectLink"). */
internal fun JsonObject.getField(name: String): JsonElement? = get(name)

/** The field as JSON text: a string comes back in quotes, which the caller strips. */
internal fun JsonElement.getText(): String = toString()
