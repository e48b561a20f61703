/*
 * Singleton no-argument function object whose invoke returns the KType for nullable String.
 */
package expo.modules.androidsharedpreferences

import kotlin.jvm.functions.Function0
import kotlin.reflect.KType
import kotlin.reflect.typeOf

object NullableStringKType5 : Function0<KType> {
  override fun invoke(): KType = typeOf<String?>()
}
