package com.jalmetra.lifepoints.data.model.panelist

import com.google.gson.annotations.SerializedName as c_2

/**
 * panelistAttributeId alone has no key annotation; its default of 1 applies only when a
 * constructor call omits it.
 */
data class PanelistAttributes(
    val panelistAttributeId: Int = 1,
    @c_2("county") val county: String?,
    @c_2("district") val district: String?,
    @c_2("kommune") val kommune: String?,
    @c_2("province") val province: String?,
    @c_2("region") val region: String?,
    @c_2("terms_1") val terms1: String?,
    @c_2("terms_2") val terms2: String?,
    @c_2("terms_3") val terms3: String?,
    @c_2("terms_4") val terms4: String?,
    @c_2("terms_5") val terms5: String?
)
