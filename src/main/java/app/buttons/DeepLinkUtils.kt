/*
 * Null receivers or links without the subscription URI yield false.
 */
package app.buttons

import com.elvalia.deeplinklib.DeepLinks

internal fun BottomButton?.isSubscription(): Boolean {
    return this?.deepLinkUrl?.contains(DeepLinks.SUBSCRIPTION.uri) ?: false
}
