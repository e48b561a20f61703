// Stand-in for Kodein DI's Android module (kodein-di-framework-android-core), which Maven Central does not serve at
// the 6.5 version of the Kodein core that the Kodein-era screens use. It gives an activity the Kodein container of
// its application; an application that is no KodeinAware has none, and reading the property then fails.
package org.kodein.di.android

import android.app.Activity
import android.content.Context
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import kotlin.reflect.KProperty

/** The delegate of a component's `kodein` property: the container of the closest KodeinAware context above it. */
class ClosestKodein {
    operator fun provideDelegate(thisRef: Context, property: KProperty<*>?): Lazy<Kodein> = lazy {
        val application = (thisRef as? Activity)?.application ?: thisRef.applicationContext
        (application as? KodeinAware)?.kodein ?: throw IllegalStateException("No Kodein container above $thisRef")
    }
}

fun closestKodein() = ClosestKodein()

fun kodein() = ClosestKodein()
