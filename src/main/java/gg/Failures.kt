package gg

/** No failure was given. */
object NoFailure

/** The device is offline. */
object OfflineFailure

/** A network error while the request was under way. */
object NetworkError
