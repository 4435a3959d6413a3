/*
 * Passes the activity to PremiumHelperFacade: showTermsDialog for a plain Activity and
 * showReviewFlow for an AppCompatActivity.
 */
package store.intent

import android.app.Activity
import androidx.appcompat.app.AppCompatActivity
import app.core.PremiumHelperFacade

fun Activity.rateApp() {
    PremiumHelperFacade.showTermsDialog(this)
}

fun AppCompatActivity.rateAppCompat() {
    PremiumHelperFacade.showReviewFlow(this)
}
