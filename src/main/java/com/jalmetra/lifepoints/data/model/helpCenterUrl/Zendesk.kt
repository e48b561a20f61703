/*
 * Carries a single help-center URL read from the zendeskUrl JSON key.
 */
package com.jalmetra.lifepoints.data.model.helpCenterUrl

import com.google.gson.annotations.SerializedName

data class Zendesk (
    @field:SerializedName("zendeskUrl") val url:String)
