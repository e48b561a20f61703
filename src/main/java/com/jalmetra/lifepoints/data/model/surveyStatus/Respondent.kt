/*
 * Gson model of the respondent block in a survey status response, mapping snake_case keys to
 * camelCase properties, for example panel_id to panelId.
 */
package com.jalmetra.lifepoints.data.model.surveyStatus

import com.google.gson.annotations.SerializedName

data class Respondent(
    @SerializedName("incentives")
    val incentives: Incentives?,
    @SerializedName("ir")
    val ir: Int?,
    @SerializedName("loi")
    val loi: Int?,
    @SerializedName("panel_id")
    val panelId: Int?,
    @SerializedName("panelist_id")
    val panelistId: Int?,
    @SerializedName("project_id")
    val projectId: Int?,
    @SerializedName("status")
    val status: String?,
    @SerializedName("type")
    val type: String?
)
