// Stand-in for the ad library's banner holder (com.elvalia.adlib.AdContainer). No banner ad is
// available, so the container it is given is hidden and stays empty.
package com.elvalia.adlib

import android.app.Activity
import android.view.View
import android.view.ViewGroup

class AdContainer(activity: Activity, container: ViewGroup) {

    init {
        container.visibility = View.GONE
    }
}
