/*
 * Singleton function object returning the KType of non-null String, unlike the nullable variants.
 */
package expo.modules.androidsharedpreferences

import kotlin.jvm.functions.Function0
import kotlin.reflect.KType
import kotlin.reflect.typeOf

object StringKType9 : Function0<KType> {
  override fun invoke(): KType = typeOf<String>()
}
