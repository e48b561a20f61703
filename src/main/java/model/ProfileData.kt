package model

import com.jalmetra.lifepoints.data.model.base.attributes.GenderOption

/** The panelist's profile as the profile screen shows it. */
data class ProfileData(
    val panelistId: String,
    val email: String?,
    val firstName: String?,
    val lastName: String?,
    val dateOfBirth: String?,
    val selectedGender: String?,
    val genderOptions: List<GenderOption>?,
    val addressLines: List<String>,
    val isEmailLayoutHidden: Boolean,
)
