package com.jalmetra.lifepoints.data.model.helpCenterUrl

import com.google.gson.annotations.SerializedName as c_2

/**
 * The property url carries the tag zendeskUrl, so renaming url leaves its tag unchanged.
 */
data class Zendesk (
    @field:c_2 ("zendeskUrl") val url:String)
