/*
 * Each field's reasons sit under their own sealed parent, so a when over one field's group must
 * cover exactly that field's cases. The reasons are objects that carry no data.
 */
package validation

/** Why a field of the edit-profile form was refused. */
sealed class ValidationError {
    sealed class LastNameError : ValidationError() { object Invalid : LastNameError(); object Required : LastNameError() }
    sealed class GenderError : ValidationError() { object Required : GenderError() }
    sealed class Address1Error : ValidationError() { object TooLong : Address1Error(); object Required : Address1Error() }
    sealed class Address2Error : ValidationError() { object TooLong : Address2Error() }
    sealed class StateError : ValidationError() { object Invalid : StateError(); object Required : StateError() }
    /**
     * Unlike most fields, City and Address2 have no Required case.
     */
    sealed class CityError : ValidationError() { object InvalidCharacters : CityError(); object InvalidFormat : CityError() }
    sealed class PostalCodeError : ValidationError() { object Invalid : PostalCodeError(); object Required : PostalCodeError() }
}
