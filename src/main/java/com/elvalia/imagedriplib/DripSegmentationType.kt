/*
 * Lists the three drip segmentation modes, with one check property per mode.
 */
package com.elvalia.imagedriplib

enum class DripSegmentationType {
    DRIP_OVERLAY,
    DRIP_BACKGROUND,
    DRIP_COLOR;

    val isDripOverlay get() = DRIP_OVERLAY == this
    val isDripBackground get() = DRIP_BACKGROUND == this
    val isDripColor get() = DRIP_COLOR == this
}
