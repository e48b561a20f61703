package model

/** The e-mail field's label ([email]) and the hint it shows while focused. */
data class EmailSuggestion(val email: String?, val focusedHint: String?)
