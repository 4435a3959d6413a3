package billinganalytics

import com.elvalia.billinguilib.events.SubscriptionLaunchType
import net.elvalia.analyticslib.eventbox.EventBox

/**
 * Analytics of the subscription screen. The source and placement set when its purchase screen
 * opens go with every later event.
 */
object SubscriptionAnalytics {

    private var source: String? = null
    private var placement: String? = null

    fun setSubscriptionSource(launchType: SubscriptionLaunchType) {
        source = launchType.type
    }

    fun setSubscriptionPlacement(placement: String?) {
        this.placement = placement
    }

    fun sendPurchaseShown() {
        send("subscription_purchase_shown")
    }

    fun sendPurchased() {
        send("subscription_purchased")
    }

    private fun send(eventId: String) {
        EventBox.send(eventId, "source" to source, "placement" to placement)
    }
}
