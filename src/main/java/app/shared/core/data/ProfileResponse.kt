/*
 * Models the part of a profile response that the edit-profile form needs: whether the address and
 * state are required.
 */
package app.shared.core.data

/** The panelist's profile as the edit-profile screen last loaded it (AppConfig keeps it): its location's rules. */
class ProfileResponse(private val results: List<ProfileResult>?) {
    fun getResults() = results
}

/**
 * One result of the profile; its location may be null.
 */
class ProfileResult(private val location: Location?) {
    fun getLocation() = location
}

/** Whether the panelist's country needs a postal address, and a state in it. */
class Location(private val addressRequired: Boolean?, private val stateRequired: Boolean?) {
    fun isAddressRequired() = addressRequired
    fun isStateRequired() = stateRequired
}
