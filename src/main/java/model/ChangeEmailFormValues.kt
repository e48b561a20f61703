package model

/** The change-e-mail form's labels and placeholders from the panel's config file. */
data class ChangeEmailFormValues(
    val currentPasswordLabel: String?,
    val currentPasswordPlaceholder: String?,
    val newEmailLabel: String?,
    val newEmailPlaceholder: String?,
)
