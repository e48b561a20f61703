/*
 * Holds a login's extra fields as a map from key to value.
 */
package ff

/** The fraud-check fields sent with a login (ndPayload, sessionID, placement, ...). */
class LoginParams : LinkedHashMap<String, Any>() {
    /**
     * Stores the Int boxed as an Any value. Being a LinkedHashMap, the keys keep their insertion
     * order.
     */
    fun putInt(key: String, value: Int) {
        put(key, value)
    }
}
