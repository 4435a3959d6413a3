package common

import model.SaveParams
import net.elvalia.analyticslib.eventbox.Event
import net.elvalia.analyticslib.eventbox.EventBox

/**
 * The blur screen's analytics events. The mask-edit flag set by [setFlag] goes with the next
 * save event.
 */
object BlurAnalytics {

    private var isMaskEdited = false

    fun setFlag(flag: Boolean) {
        isMaskEdited = flag
    }

    fun sendBackground(backgroundId: String) {
        EventBox.send(
            Event.Builder("auto_blur_background")
                .addParam("background_id" to backgroundId)
                .build()
        )
    }

    fun sendApplyClick() {
        EventBox.send(Event.Builder("auto_blur_apply").build())
    }

    fun sendConfirm() {
        EventBox.send(Event.Builder("auto_blur_mask_edit").build())
    }

    fun sendSaveFirst(saveParams: SaveParams) {
        sendSave("auto_blur_save_first", saveParams)
    }

    fun sendSave(saveParams: SaveParams) {
        sendSave("auto_blur_save", saveParams)
    }

    fun sendShareFinished() {
        EventBox.send(Event.Builder("auto_blur_share_finished").build())
    }

    private fun sendSave(name: String, saveParams: SaveParams) {
        EventBox.send(
            Event.Builder(name)
                .addParam("background_id" to saveParams.backgroundId)
                .addParam("filter_id" to (saveParams.filterId ?: "none"))
                .addParam("adjustment_id" to (saveParams.adjustmentId ?: "none"))
                .addParam("effect_id" to (saveParams.effectId ?: "none"))
                .addParam("blur" to saveParams.blurProgress)
                .addParam("path" to saveParams.pathType.name)
                .addParam("mask_edited" to isMaskEdited)
                .build()
        )
    }
}
