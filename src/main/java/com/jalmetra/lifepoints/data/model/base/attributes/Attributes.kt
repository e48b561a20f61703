/*
 * Holds a flat set of configuration values that Gson reads from one JSON object: form labels and
 * placeholders, show and required flags, age limits, redemption settings, ad identifiers and
 * feature switches. Gson matches each JSON key named in a @SerializedName annotation to the field
 * under it and fills that field by reflection. The Kotlin property names can therefore change
 * freely, but the annotation strings must match the payload exactly. Every field is nullable
 * because any key may be missing, so callers read values directly and choose their own fallback.
 * The one exception is panel_tech_integration, which is private and read only through
 * jade2Integration.
 */
package com.jalmetra.lifepoints.data.model.base.attributes

import com.google.gson.annotations.SerializedName

/**
 * As a data class, its equals, hashCode, toString and copy cover every constructor property,
 * including the private one. copy runs the constructor, so the null default of
 * panelTechIntegration applies there but not after Gson parsing. Some keys overlap under different
 * spellings, such as mailing_address_1_req and mailing_address_1_required. Each is filled on its
 * own, so code must read the one the payload sends. Because description is typed Any?, Gson picks
 * its runtime type from the JSON: a string gives String, a number gives Double, an object gives a
 * map and an array gives a list.
 */
data class Attributes(

    @SerializedName("reward_redeem_service")
    val redeemSystem: String?,


    @SerializedName("enable_quickpoll_android")
    val enableQuickPolls: Boolean?,

    @SerializedName("accept_language")
    val acceptLanguage: String?,

    @SerializedName("avail_age_limit")
    val availAgeLimit: Boolean?,

    @SerializedName("city_label")
    val cityLabel: String?,

    @SerializedName("city_question_type")
    val cityQuestionType: String?,

    @SerializedName("city_required")
    val cityRequired: Boolean?,

    @SerializedName("country")
    val country: String?,

    @SerializedName("description")
    val description: Any?,

    @SerializedName("drupal_internal__tid")
    val drupalInternalTid: Int?,

    @SerializedName("field_lp_consent_banner_config")
    val fieldLpConsentBannerConfig: Boolean?,

    @SerializedName("field_lp_consent_banner_pro_id")
    val fieldLpConsentBannerProId: Int?,

    @SerializedName("field_skip_first_profiler_finish")
    val fieldSkipFirstProfilerFinish: Boolean?,

    @SerializedName("field_v2_recaptcha_required")
    val fieldV2RecaptchaRequired: Boolean?,

    @SerializedName("gender_field_label")
    val genderFieldLabel: String?,

    @SerializedName("lastname_label")
    val lastNameLabel: String?,

    @SerializedName("gender_required")
    val genderRequired: Boolean?,

    @SerializedName("langcode")
    val langcode: String?,

    @SerializedName("mailing_address_1_label")
    val mailingAddress1Label: String?,

    @SerializedName("mailing_address_1_req")
    val mailingAddress1Req: Boolean?,

    @SerializedName("mailing_address_2_label")
    val mailingAddress2Label: String?,

    @SerializedName("mailing_address_2_req")
    val mailingAddress2Req: Boolean?,

    @SerializedName("max_age_limit")
    val maxAgeLimit: Int?,

    @SerializedName("min_age_limit")
    val minAgeLimit: Int?,

    @SerializedName("name")
    val name: String?,

    @SerializedName("panel_available")
    val panelAvailable: Boolean?,

    @SerializedName("panel_language")
    val panelLanguage: Int?,

    @SerializedName("postal_code_label")
    val postalCodeLabel: String?,

    @SerializedName("postal_code_required")
    val postalCodeRequired: Boolean?,

    @SerializedName("privacy_set_advertising")
    val privacySetAdvertising: Boolean?,

    @SerializedName("redemption_currency_decimal")
    val redemptionCurrencyVal: Int?,

    @SerializedName("redemption_target")
    val redemptionTarget: Int?,

    @SerializedName("show_city")
    val showCity: Boolean?,

    @SerializedName("show_city_other_field")
    val showCityOtherField: Boolean?,

    @SerializedName("show_gender")
    val showGender: Boolean?,

    @SerializedName("show_mailing_address_1")
    val showMailingAddress1: Boolean?,

    @SerializedName("show_mailing_address_2")
    val showMailingAddress2: Boolean?,

    @SerializedName("show_postal_code")
    val showPostalCode: Boolean?,

    @SerializedName("show_state")
    val showState: Boolean?,

    @SerializedName("state_label")
    val stateLabel: String?,

    @SerializedName("state_question_type")
    val stateQuestionType: String?,

    @SerializedName("state_required")
    val stateRequired: Boolean?,

    @SerializedName("status")
    val status: Boolean?,

    @SerializedName("validation_checks")
    val validationChecks: List<String>?,

    @SerializedName("ucm_allowed")
    val ucmEnabled: Boolean?,

    @SerializedName("gender_options")
    val genderOptions: List<GenderOption>?,

    @SerializedName("redeem_currency_icon_value")
    val redeem_currency: String?,

    @SerializedName("survey_satisfaction_questions")
    val survey_satisfaction_questions: Boolean?,

    @SerializedName("country_abbrev_name")
    val countryAbbrevName: String?,


    @SerializedName("state_local_code_name")
    val stateLocalCodeName: String?,

    @SerializedName("city_local_code_name")
    val cityLocalCodeName: String?,

    @SerializedName("use_custom_survey_id")
    val customIdSwitchEnabled: Boolean?,

    @SerializedName("facebook_ad_android_aff_id")
    val facebookAdAffId: String?,

    @SerializedName("facebook_ad_android_offer_id")
    val facebookAdOfferId: String?,

    @SerializedName("facebook_ad_android_offer_name")
    val facebookAdOfferName: String?,

    @SerializedName("facebook_ad_android_aff_name")
    val facebookAdAffName: String?,

    @SerializedName("google_ad_android_aff_id")
    val googleAdAffId: String?,

    @SerializedName("google_ad_android_offer_id")
    val googleAdOfferId: String?,

    @SerializedName("google_ad_android_offer_name")
    val googleAdOfferName: String?,

    @SerializedName("google_ad_android_aff_name")
    val googleAdAffName: String?,

    @SerializedName("city_placeholder")
    val city_placeholder: String?,

    @SerializedName("city_select_list_first_option")
    val city_select_list_first_option: String?,

    @SerializedName("confirm_email_add_label")
    val confirm_email_add_label: String?,

    @SerializedName("confirm_email_add_placeholder")
    val confirm_email_add_placeholder: String?,

    @SerializedName("confirm_new_password_label")
    val confirm_new_password_label: String?,

    @SerializedName("confirm_new_pwd_placeholde")
    val confirm_new_pwd_placeholde: String?,

    @SerializedName("confirm_password_label")
    val confirm_password_label: String?,

    @SerializedName("confirm_password_placehold")
    val confirm_password_placehold: String?,

    @SerializedName("current_password_label")
    val current_password_label: String?,

    @SerializedName("current_password_placehold")
    val current_password_placehold: String?,

    @SerializedName("dashboard_app_banner")
    val dashboard_app_banner: Boolean?,

    @SerializedName("date_of_birth_day_label")
    val date_of_birth_day_label: String?,

    @SerializedName("date_of_birth_format")
    val date_of_birth_format: String?,

    @SerializedName("date_of_birth_label")
    val date_of_birth_label: String?,

    @SerializedName("date_of_birth_month_label")
    val date_of_birth_month_label: String?,

    @SerializedName("date_of_birth_year_label")
    val date_of_birth_year_label: String?,

    @SerializedName("disable_redeem")
    val disable_redeem: Boolean?,

    @SerializedName("email_address_label")
    val email_address_label: String?,

    @SerializedName("email_address_placeholder")
    val email_address_placeholder: String?,

    @SerializedName("enable_campaign_banner")
    val enable_campaign_banner: Boolean?,

    @SerializedName("enable_endless_profiler_banner")
    val enable_endless_profiler_banner: Boolean?,

    @SerializedName("enable_healthcare_banner")
    val enable_healthcare_banner: Boolean?,

    @SerializedName("facebook_banner_kcm")
    val facebook_banner_kcm: Boolean?,

    @SerializedName("firstname_label")
    val firstname_label: String?,

    @SerializedName("firstname_placeholder")
    val firstname_placeholder: String?,

    @SerializedName("gender_identity_field_label")
    val gender_identity_field_label: String?,

    @SerializedName("gender_identity_options")
    val gender_identity_options: ArrayList<GenderIdentityOption>?,

    @SerializedName("gender_identity_required")
    val gender_identity_required: Boolean?,

    @SerializedName("gender_identity_select_first")
    val gender_identity_select_first: String?,

    @SerializedName("gender_select_list_first")
    val gender_select_list_first: String?,

    @SerializedName("home_page_app_icons")
    val home_page_app_icons: Boolean?,

    @SerializedName("home_page_rewards_section")
    val home_page_rewards_section: Boolean?,

    @SerializedName("honeypot_forgot_form")
    val honeypot_forgot_form: Boolean?,

    @SerializedName("honeypot_login_form")
    val honeypot_login_form: Boolean?,

    @SerializedName("honeypot_reg_form")
    val honeypot_reg_form: Boolean?,

    @SerializedName("lastname_placeholder")
    val lastname_placeholder: String?,

    @SerializedName("language")
    val language: String?,

    @SerializedName("mailing_address_1_required")
    val mailing_address_1_required: Boolean?,

    @SerializedName("mailing_address_2_required")
    val mailing_address_2_required: Boolean?,

    @SerializedName("ucm_version")
    val ucm_version: Double?,

    @SerializedName("mailing_address_1_placeholder")
    val mailing_address_1_placeholder: String?,

    @SerializedName("mailing_address_2_placeholder")
    val mailing_address_2_placeholder: String?,

    @SerializedName("new_email_address_label")
    val new_email_address_label: String?,

    @SerializedName("new_email_add_placeholder")
    val new_email_add_placeholder: String?,

    @SerializedName("new_password")
    val new_password: String?,

    @SerializedName("new_password_label")
    val new_password_label: String?,

    @SerializedName("nudetect_integration")
    val nudetect_integration: Boolean?,

    @SerializedName("password_label")
    val password_label: String?,

    @SerializedName("password_placeholder")
    val password_placeholder: String?,

    @SerializedName("postal")
    val postal: String?,

    @SerializedName("show_blog_content")
    val show_blog_content: Boolean?,

    @SerializedName("show_gender_identity")
    val show_gender_identity: Boolean?,

    @SerializedName("state_list_first_option")
    val state_list_first_option: String?,

    @SerializedName("state_placeholder")
    val state_placeholder: String?,

    @SerializedName("username_label_login")
    val username_label_login: String?,

    @SerializedName("social_login_enabled")
    val socialLoginEnabled: Boolean?,

    @SerializedName("enabled_social_providers")
    val enabledSocialProviders: ArrayList<String>?,

    @SerializedName("why_join_enabled")
    val whyJoinEnabled: Boolean?,

    @SerializedName("panel_tech_integration")
    private val panelTechIntegration: String? = null,

    ) {
    /** "none" when the config leaves the key out: Gson builds this class without running its constructor, so no default applies. */
    val jade2Integration: String get() = panelTechIntegration ?: "none"
}
