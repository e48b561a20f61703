/*
 * Mutable holder for state and city picker text, placeholders and option lists. Every field
 * defaults to null, so callers must handle missing lists.
 */
package com.jalmetra.lifepoints.data.model.signUp

import java.util.ArrayList

data class PageFourFields(
    var statesText : String? = null,
    var statesPlaceHolder : String? = null,
    var mailingStrings : ArrayList<String>? = null,
    var states : ArrayList<String>? = null,
    var cityStrings : ArrayList<String>? = null,
    var cityPlaceholder :String? = null,
    var cityText :String? = null,
    var cities : ArrayList<String>? = null
)
