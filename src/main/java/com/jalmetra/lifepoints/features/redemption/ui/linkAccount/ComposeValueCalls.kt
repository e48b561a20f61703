@file:JvmName("ComposeValueCalls")

package com.jalmetra.lifepoints.features.redemption.ui.linkAccount

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composer
import androidx.compose.runtime.SkippableUpdater
import androidx.compose.runtime.Updater
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp

// Compose's functions over value classes (Dp, Color, Updater, SkippableUpdater) have JVM names with a '-'
// (padding-3ABfNKs, Updater.set-impl, ...) that LinkAccountActivity's Java can't write: each is called here.

/** Dp.constructor-impl */
@JvmName("dp")
fun dp(value: Float) = Dp(value)

/** PaddingKt.padding-3ABfNKs */
@JvmName("padding")
fun padding(modifier: Modifier, all: Dp) = modifier.padding(all)

/** BackgroundKt.background-bw27NRU$default (the default shape) */
@JvmName("background")
fun background(modifier: Modifier, color: Color) = modifier.background(color)

/** Updater.constructor-impl */
@JvmName("updater")
fun <T> updater(composer: Composer) = Updater<T>(composer)

/** Updater.set-impl */
@JvmName("set")
fun <T, V> set(updater: Updater<T>, value: V, block: T.(V) -> Unit) = updater.set(value, block)

/** SkippableUpdater.constructor-impl */
@JvmName("skippableUpdater")
fun <T> skippableUpdater(composer: Composer) = SkippableUpdater<T>(composer)

/** SkippableUpdater.box-impl: the boxed updater that a materializer takes. */
@JvmName("box")
fun box(updater: SkippableUpdater<*>): Any = updater
