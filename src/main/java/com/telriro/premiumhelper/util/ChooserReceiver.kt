package com.telriro.premiumhelper.util

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import com.telriro.premiumhelper.PremiumHelper

/**
 * Told by the share chooser which app the user picked: the user leaves the app on purpose.
 */
class ChooserReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        @Suppress("DEPRECATION")
        val chosen = intent.getParcelableExtra<ComponentName>(Intent.EXTRA_CHOSEN_COMPONENT)
        if (chosen != null) {
            PremiumHelper.getInstance().onExternalLinkOpened()
        }
    }
}
