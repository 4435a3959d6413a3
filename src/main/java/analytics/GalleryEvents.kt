/*
 * Sends the gallery entries' click events and the storage-access choice through EventBox.
 */
package analytics

import net.elvalia.analyticslib.eventbox.Event
import net.elvalia.analyticslib.eventbox.EventBox

object GalleryEvents {

    fun sendCameraClicked() {
        sendItemClicked("media")
    }

    fun sendGalleryClicked() {
        sendItemClicked("native_gallery")
    }

    /**
     * The flag is sent as the string "true" or "false".
     */
    fun sendStorageAccessChanged(hasStorageAccess: Boolean) {
        EventBox.send(
            Event.Builder("hpt_gallery_permission_clicked")
                .add("hpt_storage_access" to hasStorageAccess.toString())
                .build()
        )
    }

    /**
     * Camera and gallery clicks share one event name and category and differ only in the
     * hpt_gallery_type value, "media" or "native_gallery".
     */
    private fun sendItemClicked(type: String) {
        EventBox.send(
            Event.Builder("hpt_item_clicked")
                .add("hpt_category_type" to "gallery")
                .add("hpt_gallery_type" to type)
                .build()
        )
    }
}
