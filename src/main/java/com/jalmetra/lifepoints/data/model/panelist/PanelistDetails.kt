/*
 * Holds one panelist's profile as Gson decodes it from JSON. Each property is bound to the key
 * named in its SerializedName annotation, and every key here matches its property name, so
 * renaming a property alone does not change the wire format. All properties are read-only, so an
 * edited profile must be made with copy(). Nearly every field is nullable, so a key missing from
 * the payload is left null rather than failing the parse.
 */
package com.jalmetra.lifepoints.data.model.panelist

import com.google.gson.annotations.SerializedName

/**
 * panelistDetailId has no annotation and defaults to 1, and the generated equals and hashCode
 * compare it along with every other property. needsRelevantIdCheck is the only non-nullable flag.
 * Some times arrive as Long (createDate, lastLoginDate) and others as String (reg1CompletionDate,
 * verityScoreDatetime), and none are converted here.
 */
data class PanelistDetails(
    val panelistDetailId: Int = 1,
    @SerializedName("acceptLang")
    val acceptLang: String?,
    @SerializedName("address1")
    val address1: String?,
    @SerializedName("address2")
    val address2: String?,
    @SerializedName("addressCheck")
    val addressCheck: String?,
    @SerializedName("city")
    val city: String?,
    @SerializedName("cityCode")
    val cityCode: String?,
    @SerializedName("cityEnglish")
    val cityEnglish: String?,
    @SerializedName("cityNative")
    val cityNative: String?,
    @SerializedName("country")
    val country: String?,
    @SerializedName("createDate")
    val createDate: Long?,
    @SerializedName("doiValidatedDate")
    val doiValidatedDate: Long?,
    @SerializedName("domain")
    val domain: String?,
    @SerializedName("emailVerifiedDate")
    val emailVerifiedDate: Long?,
    @SerializedName("errorMsg")
    val errorMsg: String?,
    @SerializedName("joinType")
    val joinType: String?,
    @SerializedName("language")
    val language: String?,
    @SerializedName("lastLoginDate")
    val lastLoginDate: Long?,
    @SerializedName("lastRelevantIdCheckDatetime")
    val lastRelevantIdCheckDatetime: String?,
    @SerializedName("messageCodes")
    val messageCodes: String?,
    @SerializedName("mqCode")
    val mqCode: String?,
    @SerializedName("needsRelevantIdCheck")
    val needsRelevantIdCheck: Boolean,
    @SerializedName("nutsCode")
    val nutsCode: String?,
    @SerializedName("panelLanguage")
    val panelLanguage: String?,
    @SerializedName("panelSource")
    val panelSource: String?,
    @SerializedName("postalCode")
    val postalCode: String?,
    @SerializedName("profilePicture")
    val profilePicture: String?,
    @SerializedName("psReason")
    val psReason: Int?,
    @SerializedName("reg1")
    val reg1: Long?,
    @SerializedName("reg1CompletionDate")
    val reg1CompletionDate: String?,
    @SerializedName("source")
    val source: String?,
    @SerializedName("state")
    val state: String?,
    @SerializedName("stateCode")
    val stateCode: Int?,
    @SerializedName("stateEnglish")
    val stateEnglish: String?,
    @SerializedName("stateNative")
    val stateNative: String?,
    @SerializedName("terms")
    val terms: String?,
    @SerializedName("termsVersion")
    val termsVersion: String?,
    @SerializedName("verityScore")
    val verityScore: String?,
    @SerializedName("verityScoreDatetime")
    val verityScoreDatetime: String?
)
