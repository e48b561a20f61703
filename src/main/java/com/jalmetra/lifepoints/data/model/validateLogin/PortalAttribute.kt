/*
 * Holds the attributes of one portal term from the login validation response; Gson fills each
 * property from the JSON key in its SerializedName annotation, such as drupal_internal__tid into
 * drupalInternalTid.
 */
package com.jalmetra.lifepoints.data.model.validateLogin

import com.google.gson.annotations.SerializedName

data class PortalAttribute(
    @SerializedName("description")
    val description: String,
    @SerializedName("drupal_internal__tid")
    val drupalInternalTid: Int,
    @SerializedName("label")
    val label: String,
    @SerializedName("langcode")
    val langcode: String,
    @SerializedName("name")
    val name: String,
    @SerializedName("portal_behavior")
    val portalBehavior: List<Any>,
    @SerializedName("status")
    val status: Boolean
)
