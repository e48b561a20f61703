/*
 * Gson binding for a JSON:API-style response that also carries related resources under included
 * and metadata under meta.
 */
package com.jalmetra.lifepoints.data.model.configFile

import com.google.gson.annotations.SerializedName
import com.jalmetra.lifepoints.data.model.base.Jsonapi
import com.jalmetra.lifepoints.data.model.base.data.Data
import com.jalmetra.lifepoints.data.model.base.links.Links
import com.jalmetra.lifepoints.data.model.base.meta.Meta

/**
 * Each missing key leaves its property null; data elements are typed non-null, yet Gson still
 * inserts JSON null entries without checking.
 */
data class ConfigFileJsonRequest(
    @SerializedName("data")
    val data: List<Data>?,
    @SerializedName("included")
    val included: List<Included>?,
    @SerializedName("jsonapi")
    val jsonapi: Jsonapi?,
    @SerializedName("links")
    val links: Links?,
    @SerializedName("meta")
    val meta: Meta?
)
