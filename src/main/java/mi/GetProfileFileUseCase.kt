/*
 * Builds the profile screen's data from the account server's panelist record. It adds the gender
 * options from the config file and whether the panelist signed in socially. A stored panelist id
 * is required, and a successful result always has a null file and a filled profile.
 */
package mi

import base.UseCaseResult
import config.CacheMode
import config.ConfigFileRequest
import config.GetConfigFileUseCase
import core.AppConfig
import ei.GetPanelistLoggedInSociallyUseCase
import model.ProfileData
import repository.OnePAccountRepository
import javax.inject.Inject

/** A profile kept as a file: only its e-mail address is read. */
data class ProfileFile(val email: String?)

/** The profile: a kept [file], or the [profile] read from the account server. */
data class ProfileFileResult(val file: ProfileFile?, val profile: ProfileData?)

/** Reads the signed-in panelist's profile from the account server, with the gender names of the config file. */
class GetProfileFileUseCase @Inject constructor(
    private val repository: OnePAccountRepository,
    private val getConfigFileUseCase: GetConfigFileUseCase,
    private val getPanelistLoggedInSociallyUseCase: GetPanelistLoggedInSociallyUseCase,
) {
    suspend fun execute(): UseCaseResult<ProfileFileResult> {
        // With no stored panelist id, it returns EmptyFailure without any network call.
        val id = AppConfig.instance.panelistId ?: return UseCaseResult.ErrorResult(failure.EmptyFailure)
        val result = repository.getPanelist(id)
        // A failure, or a success without data, ends here with the repository's error, or
        // EmptyFailure when there is none.
        val panelist = result.data?.data ?: return UseCaseResult.ErrorResult(result.error ?: failure.EmptyFailure)
        // The config lookup is best effort: a failed lookup or a missing path only leaves the
        // gender options null.
        val genders = (getConfigFileUseCase.execute(ConfigFileRequest(CacheMode.FORCE_CASH)) as? UseCaseResult.Success)
            ?.data?.config?.data?.firstOrNull()?.attributes?.genderOptions
        // Only a success holding exactly true counts as social. This value becomes
        // isEmailLayoutHidden, so socially signed-in panelists get the e-mail layout hidden.
        val social = (getPanelistLoggedInSociallyUseCase.execute() as? UseCaseResult.Success)?.data == true
        val details = panelist.panelistDetails
        // streetAddress is preferred over address1, and null or blank parts are dropped. With
        // streetAddress null, address1 "1 Main St", address2 "" and city "Springfield", the lines
        // are ["1 Main St", "Springfield"].
        val address = listOfNotNull(panelist.streetAddress ?: details?.address1, details?.address2, details?.city)
            .filter { it.isNotBlank() }
        return UseCaseResult.Success(
            ProfileFileResult(
                null,
                ProfileData(
                    panelist.panelistId.toString(), panelist.emailAddress, panelist.firstName, panelist.lastName,
                    panelist.dateOfBirth, panelist.gender, genders, address, social,
                ),
            ),
        )
    }
}
