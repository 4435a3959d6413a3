/*
 * Sends the segmentation tools' selection and apply events through EventBox, each as an event name
 * with key and value pairs.
 */
package analytics

import net.elvalia.analyticslib.eventbox.EventBox

/**
 * Events of the segmentation tools, sent when an effect is applied.
 */
object SegmentationEvents {

    /**
     * A shape pick is logged under the spiral event name and the spiral_id key.
     */
    fun logShapeSelected(shapeId: String) {
        EventBox.send("spiral_selected", "spiral_id" to shapeId)
    }

    fun logBackgroundSelected(backgroundId: String) {
        EventBox.send("background_selected", "background_id" to backgroundId)
    }

    fun logSpiralApplied(spiralId: String, isRewarded: Boolean) {
        EventBox.send("spiral_applied", "spiral_id" to spiralId, "is_rewarded" to isRewarded)
    }

    fun logBackgroundApplied(backgroundId: String, isRewarded: Boolean, shadowAlpha: Int?) {
        // shadow_alpha is passed even when it is null; EventBox decides how a null value is
        // handled.
        EventBox.send(
            "background_applied",
            "background_id" to backgroundId,
            "is_rewarded" to isRewarded,
            "shadow_alpha" to shadowAlpha
        )
    }
}
