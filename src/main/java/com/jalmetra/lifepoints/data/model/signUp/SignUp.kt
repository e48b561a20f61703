/*
 * Groups five page states; each is nullable yet has no default, so callers must pass all five.
 */
package com.jalmetra.lifepoints.data.model.signUp

data class SignUp(
    var pageOneObj: PageOneState?,
    var pageTwoObj: PageTwoState?,
    var pageThreeObj: PageThreeState?,
    var pageFourObj: PageFourState?,
    var pageFiveObj: PageFiveState?
)
