package segmentationtype

import com.elvalia.segmentationuilib.SegmentationType

/**
 * The module name of each segmentation tool, under which its rewarded state is kept.
 */
object SegmentationTypeNames {

    fun getName(segmentationType: SegmentationType): String {
        return when (segmentationType) {
            SegmentationType.SPIRAL -> "segmentation_spiral"
            SegmentationType.BACKGROUND -> "segmentation_background"
            SegmentationType.MOTION -> "segmentation_motion"
        }
    }
}
