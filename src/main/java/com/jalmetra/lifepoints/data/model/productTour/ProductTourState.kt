package com.jalmetra.lifepoints.data.model.productTour

/*
Product tour model holder class
* */
data class ProductTourState(
    var hideTour: Boolean? = null,
    var dontShowAgainValue: Boolean? = null
)
