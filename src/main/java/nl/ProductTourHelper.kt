/*
 * Drives both tours through the Listener, which builds the dialog and the balloons, shows them and
 * stores the tour state. This class only decides the order and when to stop. The flags for missing
 * surveys and missing banners are read when a step list is built, and they drop those steps from
 * it. showSteps walks the list recursively: it shows the first step, and the dismissal of that
 * balloon shows the rest.
 */
package nl

import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.jalmetra.lifepoints.R
import com.jalmetra.lifepoints.data.model.productTour.ProductTourState
import com.skydoves.balloon.Balloon

/**
 * The dashboard's two product tours. Tour five (the app tour) opens with a welcome dialog, then points
 * at the points card (3), the tabs (7, 8), help (9), the profiler banner (11) and the first survey (10).
 * Tour four (the surveys tour) points at the profiler banner (4) and the first survey (10). Each balloon
 * leads to the next when it is dismissed; a tour runs once, its state saved by the listener.
 */
class ProductTourHelper(
    private val listener: Listener,
    private val tourContent: Pair<String, String>,
    private val closeText: String
) {
    interface Listener {
        fun createTourBalloon(step: Int, skipTo: Int): Balloon?
        fun setTourDialog(dialog: AlertDialog?, balloon: Balloon?, selectedTab: Int)
        fun showTourStep(step: Int, balloon: Balloon)
        fun saveTourState(tour: String, hideTour: Boolean?, dontShowValue: Boolean?)
        fun onTourStarted()
        fun createTourDialog(layoutId: Int, gravity: Int, xOffset: Int): Pair<View, AlertDialog>?
        fun getTourState(tour: String): ProductTourState?
    }

    /**
     * For tour five, these are read when the welcome dialog's close button is tapped, not when the
     * tour starts.
     */
    private var surveysEmpty = false
    private var hasNoBanners = false

    fun setSurveysEmpty(empty: Boolean) {
        surveysEmpty = empty
    }

    fun setHasNoBanners(noBanners: Boolean) {
        hasNoBanners = noBanners
    }

    fun showTourStepFive() {
        if (listener.getTourState(TOUR_FIVE)?.hideTour == true) return
        // If the listener gives no dialog, tour five does not start and nothing is saved.
        val (view, dialog) = listener.createTourDialog(R.layout.tour_dialog, Gravity.BOTTOM, 0) ?: return
        view.findViewById<TextView>(R.id.tour_title)?.text = tourContent.first
        view.findViewById<TextView>(R.id.tour_description)?.text = tourContent.second
        view.findViewById<Button>(R.id.tour_close_button)?.apply {
            text = closeText
            setOnClickListener {
                dialog.dismiss()
                // The tour is saved as hidden only when close is tapped. A dialog dismissed
                // another way leaves tour five to show again.
                listener.saveTourState(TOUR_FIVE, true, null)
                // Example: with no banners and with surveys present, the steps are 3, 7, 8, 9, 10,
                // and skipTo 5 goes to every balloon.
                showSteps(listOfNotNull(3, 7, 8, 9, 11.takeUnless { hasNoBanners }, 10.takeUnless { surveysEmpty }), 5)
            }
        }
        listener.onTourStarted()
        // The listener receives the dialog before it is shown.
        listener.setTourDialog(dialog, null, 5)
        dialog.show()
    }

    fun showTourStepFour() {
        if (listener.getTourState(TOUR_FOUR)?.hideTour == true) return
        // Unlike tour five, tour four is saved as hidden as soon as it starts, so it runs at most
        // once even if left halfway.
        listener.saveTourState(TOUR_FOUR, true, null)
        listener.onTourStarted()
        // With both banners and surveys missing, the list is empty and nothing shows, though the
        // tour is already saved and reported as started.
        showSteps(listOfNotNull(4.takeUnless { hasNoBanners }, 10.takeUnless { surveysEmpty }), 4)
    }

    private fun showSteps(steps: List<Int>, skipTo: Int) {
        // An empty list ends the tour.
        val step = steps.firstOrNull() ?: return
        // A step the listener cannot build a balloon for is skipped, and the next step is tried at
        // once.
        val balloon = listener.createTourBalloon(step, skipTo) ?: return showSteps(steps.drop(1), skipTo)
        // The dismiss listener is set before the balloon is shown, so any dismissal, however
        // caused, moves on to the next step.
        balloon.setOnBalloonDismissListener { showSteps(steps.drop(1), skipTo) }
        listener.setTourDialog(null, balloon, skipTo)
        listener.showTourStep(step, balloon)
    }

    private companion object {
        const val TOUR_FOUR = "product_tour_four_state"
        const val TOUR_FIVE = "product_tour_five_state"
    }
}
