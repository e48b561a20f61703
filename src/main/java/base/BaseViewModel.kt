/*
 * Holds the shared screen flags as LiveData that subclasses set and screens observe. Each getter
 * returns the same object as its field; failureLiveData and genericErrorLiveData both expose
 * unknownError, so one change shows on both. The no-internet and server-down getters stay mutable,
 * which lets a screen reset them.
 */
package base

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * Base of the app's view models: the loading flag and the error flags that every screen shows
 * the same way (unknown error, no internet, server down), plus the rate prompt and rooted warning.
 */
open class BaseViewModel : ViewModel() {
    val loading = MutableLiveData<Boolean>()
    val unknownError = MutableLiveData<Boolean>()
    val noInternet = MutableLiveData<Boolean>()
    val serverDown = MutableLiveData<Boolean>()
    val ratePrompt = MutableLiveData<Boolean>()
    val rooted = MutableLiveData<Boolean>()

    val loadingLiveData: LiveData<Boolean> get() = loading
    val failureLiveData: LiveData<Boolean> get() = unknownError
    val noInternetLiveData: MutableLiveData<Boolean> get() = noInternet
    val serverDownLiveData: MutableLiveData<Boolean> get() = serverDown
    val genericErrorLiveData: MutableLiveData<Boolean> get() = unknownError
    val ratePromptLiveData: LiveData<Boolean> get() = ratePrompt
    val rootedLiveData: LiveData<Boolean> get() = rooted
}
