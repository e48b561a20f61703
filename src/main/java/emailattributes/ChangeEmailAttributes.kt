/*
 * Reads the e-mail form's label and placeholder texts from the config file, which is requested
 * with CacheMode.FORCE_CASH. Both calls take the attributes of the first entry in the config. If
 * that entry or its attributes are missing, the result is an EmptyFailure error. If the config
 * call itself fails, its error is passed on unchanged.
 */
package emailattributes

import base.UseCaseResult
import config.CacheMode
import config.ConfigFileRequest
import config.GetConfigFileUseCase
import model.EmailSuggestion
import javax.inject.Inject

/** Which system's e-mail form the attributes are for. */
data class ChangeEmailAttributesRequest(val isJade: Boolean)

/** The e-mail field's label and placeholder from the panel's config file. */
class ChangeEmailAttributesUseCase @Inject constructor(private val getConfigFileUseCase: GetConfigFileUseCase) {
    /**
     * Fills the change-e-mail form values in this order: current-password label, current-password
     * placeholder, new-e-mail label, new-e-mail placeholder.
     */
    suspend operator fun invoke(request: ChangeEmailAttributesRequest): UseCaseResult<model.ChangeEmailFormValues> =
        when (val result = getConfigFileUseCase.execute(ConfigFileRequest(CacheMode.FORCE_CASH))) {
            is UseCaseResult.Success -> result.data.config?.data?.firstOrNull()?.attributes?.let {
                UseCaseResult.Success(model.ChangeEmailFormValues(it.current_password_label, it.current_password_placehold,
                    it.new_email_address_label, it.new_email_add_placeholder))
            } ?: UseCaseResult.ErrorResult(failure.EmptyFailure)
            is UseCaseResult.ErrorResult -> result
        }

    /**
     * Follows the same path as invoke, but returns the plain e-mail address label and placeholder
     * as an EmailSuggestion.
     */
    suspend fun execute(): UseCaseResult<EmailSuggestion> =
        when (val result = getConfigFileUseCase.execute(ConfigFileRequest(CacheMode.FORCE_CASH))) {
            is UseCaseResult.Success -> result.data.config?.data?.firstOrNull()?.attributes
                ?.let { UseCaseResult.Success(EmailSuggestion(it.email_address_label, it.email_address_placeholder)) }
                ?: UseCaseResult.ErrorResult(failure.EmptyFailure)
            is UseCaseResult.ErrorResult -> result
        }
}
