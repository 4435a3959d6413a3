/*
 * Sends storage-permission events through EventBox when the storage screen is shown and when the
 * permission state is known.
 */
package analytics

import com.elvalia.gallerylib.ui.common.data.StoragePermissionState
import net.elvalia.analyticslib.eventbox.Event
import net.elvalia.analyticslib.eventbox.EventBox

/**
 * Storage permission events of the home page.
 */
object StorageEvents {

    fun sendScreenShown() {
        EventBox.send(Event.Builder("hpt_storage_screen_shown").build())
    }

    fun sendPermissionState(gState: StoragePermissionState, shouldShowRationale: Boolean) {
        // The state goes out as its name in lower case, and the rationale flag goes beside it as a
        // Boolean.
        EventBox.send(
            Event.Builder("hpt_storage_permission_state")
                .add("state" to gState.name.lowercase())
                .add("should_show_rationale" to shouldShowRationale)
                .build()
        )
    }
}
