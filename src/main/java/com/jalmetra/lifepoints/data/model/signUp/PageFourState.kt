/*
 * Holds address text and two integer indexes as mutable fields, each null until set.
 */
package com.jalmetra.lifepoints.data.model.signUp

data class PageFourState(
    var address1 : String? = null,
    var address2 : String? = null,
    var state : String? = null,
    var city : String? = null,
    var zipCode : String? = null,
    var stateIndex : Int? = null,
    var cityIndex : Int? = null
)
