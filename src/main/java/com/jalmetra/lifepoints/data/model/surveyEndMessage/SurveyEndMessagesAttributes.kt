/*
 * Holds the attributes of one survey-end message record as Gson reads them from JSON, one property
 * per key named in its SerializedName annotation. It has no logic. Gson fills it by reflection,
 * and other code reads the fields to choose a title, description lines, a link or balance text for
 * a survey outcome. Most keys come in families sharing a prefix (desc1, desc2, desc3, desc4,
 * title, link), and many come in pairs ending in _0 and _grt_0. Choosing between a pair is left to
 * the code that reads this class.
 */
package com.jalmetra.lifepoints.data.model.surveyEndMessage

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable, so a key missing from the JSON, or sent as null, leaves that
 * property null; readers must handle null for each field on its own. The JSON key comes only from
 * the annotation string, so a property can be renamed freely, as the ones prefixed with field
 * show. An annotation that no longer matches the payload exactly fails silently and just yields
 * null. For description and desc3TechTerm, typed Any?, Gson builds plain values, lists or maps, so
 * callers must check the type before use. Equality and hashCode cover all properties.
 */
data class SurveyEndMessagesAttributes(
    @SerializedName("desc1_badgeoip")
    val desc1Badgeoip: String?,
    @SerializedName("desc1_badtoken_0")
    val desc1Badtoken0: String?,
    @SerializedName("desc1_badtoken_grt_0")
    val desc1BadtokenGrt0: String?,
    @SerializedName("desc1_complete_grt_0")
    val desc1CompleteGrt0: String?,
    @SerializedName("desc1_duplicate")
    val desc1Duplicate: String?,
    @SerializedName("desc1_earlyscrout_0")
    val desc1Earlyscrout0: String?,
    @SerializedName("desc1_earlyscrout_grt_0")
    val desc1EarlyscroutGrt0: String?,
    @SerializedName("desc1_fraud")
    val desc1Fraud: String?,
    @SerializedName("desc1_qualitytermi_grt_0")
    val desc1QualitytermiGrt0: String?,
    @SerializedName("desc1_quotafull")
    val desc1Quotafull: String?,
    @SerializedName("desc1_relvidfraud")
    val desc1Relvidfraud: String?,
    @SerializedName("desc1_surveyclosed")
    val desc1Surveyclosed: String?,
    @SerializedName("desc1_target_scrout_0")
    val desc1TargetScrout0: String?,
    @SerializedName("desc1_target_scrout_grt_0")
    val desc1TargetScroutGrt0: String?,
    @SerializedName("desc1_tech_term")
    val desc1TechTerm: String?,
    @SerializedName("desc2_badtoken_0")
    val desc2Badtoken0: String?,
    @SerializedName("desc2_badtoken_grt_0")
    val desc2BadtokenGrt0: String?,
    @SerializedName("desc2_duplicate")
    val desc2Duplicate: String?,
    @SerializedName("desc2_earlyscrout_0")
    val desc2Earlyscrout0: String?,
    @SerializedName("desc2_earlyscrout_grt_0")
    val desc2EarlyscroutGrt0: String?,
    @SerializedName("desc2_fraud")
    val desc2Fraud: String?,
    @SerializedName("desc2_quotafull")
    val desc2Quotafull: String?,
    @SerializedName("desc2_relvidfraud")
    val desc2Relvidfraud: String?,
    @SerializedName("desc2_surveyclosed")
    val desc2Surveyclosed: String?,
    @SerializedName("desc2_target_scrout_0")
    val desc2TargetScrout0: String?,
    @SerializedName("desc2_target_scrout_grt_0")
    val desc2TargetScroutGrt0: String?,
    @SerializedName("desc2_tech_term")
    val desc2TechTerm: String?,
    @SerializedName("desc3_duplicate_0")
    val desc3Duplicate0: String?,
    @SerializedName("desc3_tech_term")
    val desc3TechTerm: Any?,
    @SerializedName("desc4_duplicate_0")
    val desc4Duplicate0: String?,
    @SerializedName("description")
    val description: Any?,
    @SerializedName("drupal_internal__tid")
    val drupalInternalTid: Int?,
    @SerializedName("langcode")
    val langcode: String?,
    @SerializedName("link_complete")
    val linkComplete: String?,
    @SerializedName("link_default_else")
    val linkDefaultElse: String?,
    @SerializedName("link_qualitytermi_grt_0")
    val linkQualitytermiGrt0: String?,
    @SerializedName("link_suspicious")
    val linkSuspicious: String?,
    @SerializedName("name")
    val name: String?,
    @SerializedName("status")
    val status: Boolean?,
    @SerializedName("title_badgeoip")
    val titleBadgeoip: String?,
    @SerializedName("title_badtoken_0")
    val titleBadtoken0: String?,
    @SerializedName("title_badtoken_grt_0")
    val titleBadtokenGrt0: String?,
    @SerializedName("title_complete_0")
    val titleComplete0: String?,
    @SerializedName("title_complete_grt_0")
    val titleCompleteGrt0: String?,
    @SerializedName("title_default_else")
    val titleDefaultElse: String?,
    @SerializedName("title_duplicate")
    val titleDuplicate: String?,
    @SerializedName("title_earlyscrout_0")
    val titleEarlyscrout0: String?,
    @SerializedName("title_earlyscrout_grt_0")
    val titleEarlyscroutGrt0: String?,
    @SerializedName("title_fraud")
    val titleFraud: String?,
    @SerializedName("title_qualityterminate")
    val titleQualityterminate: String?,
    @SerializedName("title_quotafull")
    val titleQuotafull: String?,
    @SerializedName("title_relvidfail")
    val titleRelvidfail: String?,
    @SerializedName("title_relvidfraud")
    val titleRelvidfraud: String?,
    @SerializedName("title_surveyclosed")
    val titleSurveyclosed: String?,
    @SerializedName("title_suspicious")
    val titleSuspicious: String?,
    @SerializedName("title_target_scrout_0")
    val titleTargetScrout0: String?,
    @SerializedName("title_target_scrout_grt_0")
    val titleTargetScroutGrt0: String?,
    @SerializedName("title_tech_term")
    val titleTechTerm: String?,
    @SerializedName("desc1_default_case_grt0")
    val fieldDesc1DefaultCaseGrt0: String?,
    @SerializedName("desc1_default_case_0")
    val fieldDesc1DefaultCase0: String?,
    @SerializedName("desc2_relevantidfail_grt_0")
    val fieldDesc2RelevantidfailGrt0: String?,
    @SerializedName("desc1_relevantidfail_grt_0")
    val fieldDesc1RelevantidfailGrt0: String?,
    @SerializedName("balance_message_text_grt0")
    val balanceMessageTextGrt0: String?
)
