/*
 * Maps each deep-link drip type to a segmentation type: OVERLAY becomes DRIP_OVERLAY, while
 * BACKGROUND, COLOR and STICKER all map to DRIP_BACKGROUND.
 */
package drip

import com.elvalia.deeplinklib.model.drip.DeepLinkDripType
import com.elvalia.imagedriplib.DripSegmentationType

/**
 * The when is used as an expression with no else branch, so adding a DeepLinkDripType constant
 * fails compilation until it is mapped here.
 */
fun DeepLinkDripType.toSegmentationType(): DripSegmentationType {
    return when (this) {
        DeepLinkDripType.OVERLAY -> {
            DripSegmentationType.DRIP_OVERLAY
        }
        DeepLinkDripType.BACKGROUND -> {
            DripSegmentationType.DRIP_BACKGROUND
        }
        DeepLinkDripType.COLOR -> {
            DripSegmentationType.DRIP_BACKGROUND
        }
        DeepLinkDripType.STICKER -> {
            DripSegmentationType.DRIP_BACKGROUND
        }
    }
}
