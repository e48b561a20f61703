package emailattributes

import base.Result2
import config.CacheMode
import config.ConfigFileRequest
import config.GetConfigFileUseCase
import model.EmailSuggestion
import javax.inject.Inject

/** Which system's e-mail form the attributes are for. */
data class ChangeEmailAttributesRequest(val isJade: Boolean)

/** The e-mail field's label and placeholder from the panel's config file. */
class ChangeEmailAttributesUseCase @Inject constructor(private val getConfigFileUseCase: GetConfigFileUseCase) {
    suspend operator fun invoke(request: ChangeEmailAttributesRequest): Result2<model.ChangeEmailFormValues> =
        when (val result = getConfigFileUseCase.execute(ConfigFileRequest(CacheMode.FORCE_CASH))) {
            is Result2.Success -> result.data.config?.data?.firstOrNull()?.attributes?.let {
                Result2.Success(model.ChangeEmailFormValues(it.current_password_label, it.current_password_placehold,
                    it.new_email_address_label, it.new_email_add_placeholder))
            } ?: Result2.ErrorResult(failure.EmptyFailure)
            is Result2.ErrorResult -> result
        }

    suspend fun execute(): Result2<EmailSuggestion> =
        when (val result = getConfigFileUseCase.execute(ConfigFileRequest(CacheMode.FORCE_CASH))) {
            is Result2.Success -> result.data.config?.data?.firstOrNull()?.attributes
                ?.let { Result2.Success(EmailSuggestion(it.email_address_label, it.email_address_placeholder)) }
                ?: Result2.ErrorResult(failure.EmptyFailure)
            is Result2.ErrorResult -> result
        }
}
