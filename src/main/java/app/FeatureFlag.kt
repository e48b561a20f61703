/*
 * Holds the shared on/off switches for the product tours, both starting enabled.
 */
package app

/** Switches for the product tours; both tours are on unless turned off. */
class FeatureFlag {
    var isProductTourDisabled = false
    var isSurveysTourDisabled = false

    companion object {
        val instance = FeatureFlag()
    }
}
