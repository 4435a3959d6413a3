package analytics

import net.elvalia.analyticslib.eventbox.EventBox

/**
 * Events of the segmentation tools, sent when an effect is applied.
 */
object SegmentationEvents {

    fun logSpiralApplied(spiralId: String, isRewarded: Boolean) {
        EventBox.send("spiral_applied", "spiral_id" to spiralId, "is_rewarded" to isRewarded)
    }

    fun logBackgroundApplied(backgroundId: String, isRewarded: Boolean, shadowAlpha: Int?) {
        EventBox.send(
            "background_applied",
            "background_id" to backgroundId,
            "is_rewarded" to isRewarded,
            "shadow_alpha" to shadowAlpha
        )
    }
}
