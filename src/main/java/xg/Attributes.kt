/*
 * Fetches the config file with CacheMode.FORCE_CASH and turns the attributes of its first data
 * entry into the six change-password texts. A missing entry becomes an empty Failure, and a
 * use-case error passes through as ErrorResult.
 */
package xg

import base.Result
import base.UseCaseResult
import config.CacheMode
import config.ConfigFileRequest
import config.GetConfigFileUseCase
import javax.inject.Inject

/** Which system's password form the attributes are for. */
data class AttributesRequest(val isJade: Boolean)

/** The change-password form's labels and focused-field hints. */
data class PasswordHints(
    val currentPasswordLabel: String?,
    val currentPasswordFocusHint: String?,
    val newPasswordLabel: String?,
    val newPasswordFocusHint: String?,
    val reEnterPasswordLabel: String?,
    val reEnterPasswordFocusHint: String?,
)

/** Reads the change-password form's labels from the panel's config file. */
class GetAttributesUseCase @Inject constructor(private val getConfigFileUseCase: GetConfigFileUseCase) {
    suspend operator fun invoke(request: AttributesRequest): Result<PasswordHints> =
        when (val result = getConfigFileUseCase.execute(ConfigFileRequest(CacheMode.FORCE_CASH))) {
            is UseCaseResult.Success -> result.data.config?.data?.firstOrNull()?.attributes?.let {
                // The arguments follow PasswordHints in order: current label and hint, new label
                // and hint, re-enter label and hint. The new-password hint is read from the
                // attribute named new_password.
                Result.Success(
                    PasswordHints(
                        it.current_password_label, it.current_password_placehold, it.new_password_label, it.new_password,
                        it.confirm_new_password_label, it.confirm_password_placehold,
                    ),
                )
            } ?: Result.Failure(value = failure.EmptyFailure)
            is UseCaseResult.ErrorResult -> Result.ErrorResult(result.error)
        }
}
