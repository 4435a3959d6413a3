package navigation

import android.app.Activity
import app.core.PremiumHelperFacade

/**
 * Routes a screen asks for by name. The background changer's routes ("bg_eraser_filter",
 * "bg_eraser_segmentation") come from a click on a pro item; they open the paywall with the route
 * as its source, as the photo mixer does for "bg_eraser_mixer_filter".
 */
object Navigator {

    fun navigate(activity: Activity, route: String) {
        PremiumHelperFacade.showPaywallForSource(activity, route)
    }
}
