/*
 * result may be null; calls typed Void pass null on success.
 */
package nudata

/** Answer of an asynchronous NuData call. */
interface NuDataCallback<T> {
    fun onSuccess(result: T?)
    fun onError(e: Exception)
}
