/*
 * Singleton function object returning the same nullable String KType as NullableStringKType5.
 */
package expo.modules.androidsharedpreferences

import kotlin.jvm.functions.Function0
import kotlin.reflect.KType
import kotlin.reflect.typeOf

object NullableStringKType7 : Function0<KType> {
  override fun invoke(): KType = typeOf<String?>()
}
