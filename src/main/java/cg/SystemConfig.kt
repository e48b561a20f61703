package cg

import base.UseCaseResult
import system.GetSystemUseCase

/** The system config as the registration screens read it: the system's name and whether it is switched on. */
data class SystemConfig(val config: String, val enabled: Boolean)

/** The system config (the copy already read when there is one). */
suspend fun GetSystemUseCase.fetchConfigFile(): UseCaseResult<SystemConfig> = when (val result = execute()) {
    is UseCaseResult.Success -> UseCaseResult.Success(SystemConfig(result.data.system, result.data.enabled))
    is UseCaseResult.ErrorResult -> result
}
