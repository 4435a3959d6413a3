/*
 * Sends EventBox analytics events when the notification permission dialog is shown and when a
 * button is tapped.
 */
package app.notification

import net.elvalia.analyticslib.eventbox.EventBox

class NotificationPermissionTracker {
    companion object {
        val instance = NotificationPermissionTracker()
    }

    fun trackPermissionViewed() {
        EventBox.send("notif_perm_viewed")
    }

    fun trackPermissionAction(isAllowed: Boolean) {
        EventBox.send("notif_perm_action", "is_allowed" to isAllowed)
    }
}
