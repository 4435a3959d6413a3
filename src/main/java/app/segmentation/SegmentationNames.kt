/*
 * Maps each SegmentationType to its fixed asset name. The when has no else branch, so a new type
 * will not compile until a name is added here.
 */
package app.segmentation

import com.elvalia.segmentationuilib.SegmentationType

object SegmentationNames {
    // name used for the given segmentation type
    fun getAssetName(segmentationType: SegmentationType): String {
        return when (segmentationType) {
            SegmentationType.SPIRAL -> "segmentationuilib_spiral"
            SegmentationType.BACKGROUND -> "segmentationuilib_bg"
            SegmentationType.MOTION -> "segmentationuilib_motion"
        }
    }
}
