/*
 * Mutable flags recording which of four sign-up agreements have been accepted.
 */
package com.jalmetra.lifepoints.data.model.signUp

data class PageFiveState(
    var privacyPolicy : Boolean,
    var membershipTerms : Boolean,
    var rewardsTerms : Boolean,
    var contactTerms : Boolean
)
