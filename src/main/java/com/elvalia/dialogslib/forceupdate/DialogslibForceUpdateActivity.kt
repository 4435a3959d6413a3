/*
 * Shows a screen that asks the user to update, sending an analytics event when it appears, when
 * its update button is pressed and when back is pressed. The button opens the store listing and
 * leaves this screen open, while back sets a fixed result code and closes it.
 */
package com.elvalia.dialogslib.forceupdate

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import core.InsetsHelper
import dialogslib.R
import startup.StartupHelper
import net.elvalia.analyticslib.eventbox.Event
import net.elvalia.analyticslib.eventbox.EventBox
import store.intent.openStoreListing

class DialogslibForceUpdateActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // Edge to edge is turned on before super.onCreate, so the content can draw behind the
        // system bars; the content root then gets its insets through InsetsHelper.
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialogslib_force_update_activity)

        InsetsHelper.applyInsets(findViewById(android.R.id.content))

        // The view event is tracked through StartupHelper.onSavedState, which receives the saved
        // state and the tracking block.
        StartupHelper.onSavedState(savedInstanceState) {
            trackViewShown()
        }

        findViewById<RelativeLayout>(R.id.btnUpdateNow).setOnClickListener { view ->
            onUpdateClicked(view)
        }
    }

    override fun onBackPressed() {
        trackEvent(eventId = "force_update_back")
        setResult(110012)
        finish()
    }

    private fun onUpdateClicked(view: View) {
        trackEvent(eventId = "force_update_btn")
        openStoreListing(this)
    }

    private fun trackViewShown() {
        trackEvent(eventId = "force_update_view")
    }

    /**
     * Each event is built from its id alone, with no other fields.
     */
    fun trackEvent(eventId: String) {
        EventBox.send(Event.Builder(eventId = eventId).build())
    }
}
