/*
 * Gson model holding six optional related-record references, each filled from its snake_case JSON
 * key.
 */
package com.jalmetra.lifepoints.data.model.base.data

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable, so a key missing from the JSON leaves that property null.
 */
data class Relationships(
    @SerializedName("country_abbrev") val countryAbbrev: CountryAbbrev?,
    @SerializedName("field_lp_redeem_currency_icon") val fieldLpRedeemCurrencyIcon: FieldLpRedeemCurrencyIcon?,
    @SerializedName("language_abbrev") val languageAbbrev: LanguageAbbrev?,
    @SerializedName("language_for_translation") val languageForTranslation: LanguageForTranslation?,
    @SerializedName("state_local_code") val stateLocalCode: StateLocalCode?,
    @SerializedName("city_local_code") val cityLocalCode: CityLocalCode?
)
