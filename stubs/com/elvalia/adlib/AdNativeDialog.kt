// Stand-in for the ad library's native-ad dialog (com.elvalia.adlib.AdNativeDialog). No ad
// network is configured here, so there is never an ad to show and the dialog never appears.
package com.elvalia.adlib

import android.app.Activity

class AdNativeDialog(private val activity: Activity, private val layoutId: Int) {

    /** False: no native ad is ever available. */
    fun show(): Boolean = false

    fun dismiss() {
    }
}
