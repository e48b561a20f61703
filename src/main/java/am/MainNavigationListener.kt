/*
 * Adds the profile and help-center redirects to the tour owner's callback for the main screen's
 * pages.
 */
package am

/** The main screen's navigation that its pages ask for: the profile or the help center (the dashboard's tour ends there). */
interface MainNavigationListener : TourCallback {
    fun onProfileRedirect()
    fun onHelpRedirect()
}
