package cg

import base.Result2
import system.GetSystemUseCase

/** The system config as the registration screens read it: the system's name and whether it is switched on. */
data class SystemConfig(val config: String, val enabled: Boolean)

/** The system config (the copy already read when there is one). */
suspend fun GetSystemUseCase.fetchConfigFile(): Result2<SystemConfig> = when (val result = execute()) {
    is Result2.Success -> Result2.Success(SystemConfig(result.data.system, result.data.enabled))
    is Result2.ErrorResult -> result
}
