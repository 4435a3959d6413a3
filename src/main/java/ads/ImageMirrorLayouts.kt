/*
 * Holds a process-wide mutable flag and string map, and reads the interstitial interval from the
 * default shared preferences under inter_inter, defaulting to 5.
 */
package ads

import android.content.Context
import android.preference.PreferenceManager
import java.util.HashMap

object ImageMirrorLayouts {
    var isEnabled = true
    val cache = HashMap<String, String>()

    fun getInterstitialInterval(context: Context): Long =
        PreferenceManager.getDefaultSharedPreferences(context)
            .getLong("inter_inter", 5)
}
