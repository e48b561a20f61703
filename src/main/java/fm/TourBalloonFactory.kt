/*
 * Builds the tooltip balloons for numbered steps of the product tour. Every step uses the same
 * tour-card layout at 90% width, closes when tapped, and is tied to a lifecycle owner, which
 * Balloon uses to dismiss it once that owner is destroyed. The step functions differ only in which
 * edge carries the arrow: steps 3, 4, 9, 10 and 11 put it on the top, and steps 7 and 8 on the
 * bottom. The caller supplies the height in dp and decides where each balloon is shown.
 */
package fm

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.jalmetra.lifepoints.R
import com.skydoves.balloon.ArrowOrientation
import com.skydoves.balloon.Balloon

/** The product tour's balloons: each step shows its tour card, as tall (dp) as the card measured on the dashboard. */
object TourBalloonFactory {
    /**
     * The width ratio is a fraction of the screen width, so 0.9f is 90%. The height is taken as
     * given.
     */
    private fun create(context: Context, owner: LifecycleOwner, heightDp: Int, arrow: ArrowOrientation): Balloon =
        Balloon.Builder(context)
            .setLayout(R.layout.tour_card)
            .setHeight(heightDp)
            .setWidthRatio(0.9f)
            .setArrowOrientation(arrow)
            .setDismissWhenClicked(true)
            .setLifecycleOwner(owner)
            .build()

    fun createStep3(context: Context, owner: LifecycleOwner, heightDp: Int) = create(context, owner, heightDp, ArrowOrientation.TOP)
    fun createStep4(context: Context, owner: LifecycleOwner, heightDp: Int) = create(context, owner, heightDp, ArrowOrientation.TOP)
    fun createStep7(context: Context, owner: LifecycleOwner, heightDp: Int) = create(context, owner, heightDp, ArrowOrientation.BOTTOM)
    fun createStep8(context: Context, owner: LifecycleOwner, heightDp: Int) = create(context, owner, heightDp, ArrowOrientation.BOTTOM)
    fun createStep9(context: Context, owner: LifecycleOwner, heightDp: Int) = create(context, owner, heightDp, ArrowOrientation.TOP)
    fun createStep10(context: Context, owner: LifecycleOwner, heightDp: Int) = create(context, owner, heightDp, ArrowOrientation.TOP)
    fun createStep11(context: Context, owner: LifecycleOwner, heightDp: Int) = create(context, owner, heightDp, ArrowOrientation.TOP)
}
