package store.intent

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import java.util.Locale

/**
 * Opens the store page of application with activity context.
 *
 * @param activity Activity to start a new activity.
 * @param referrer used as "utm_source".
 */
fun openStoreListing(activity: Activity, referrer: String? = null) {

    // %3D is an encoded '=', so the store reads utm_source=<referrer> as a single referrer value.
    val referrerQuery =
        if (referrer == null) {
            ""
        } else {
            "&referrer=utm_source%3D$referrer"
        }

    // Lowercasing with Locale.ENGLISH avoids locale-specific case rules, such as Turkish dotless
    // i.
    val uri = Uri.parse("market://details?id=${activity.packageName.lowercase(Locale.ENGLISH)}$referrerQuery")
    val goToMarket = Intent(Intent.ACTION_VIEW, uri)
    // Limits the market link to the Play Store app; if it is missing, the https fallback below
    // runs.
    goToMarket.setPackage("com.android.vending")
    goToMarket.flags = Intent.FLAG_ACTIVITY_NEW_TASK

    try {
        activity.startActivity(goToMarket)
    } catch (e: ActivityNotFoundException) {
        // Opens the same listing, with the same referrer, in any app that handles https.
        val marketUri = Uri.parse("https://play.google.com/store/apps/details?id=${activity.packageName.lowercase(Locale.ENGLISH)}$referrerQuery")
        val marketIntent = Intent(Intent.ACTION_VIEW, marketUri)
        marketIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK

        try {
            activity.startActivity(marketIntent)
        } catch (e: ActivityNotFoundException) {
            // No app can open the store page; ignore.
        }
    }
}
