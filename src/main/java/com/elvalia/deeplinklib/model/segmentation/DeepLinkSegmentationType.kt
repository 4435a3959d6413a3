/*
 * Names the segmentation variants, each with its lowercase string name.
 */
package com.elvalia.deeplinklib.model.segmentation

enum class DeepLinkSegmentationType(val segmentationTypeName: String) {
    SPIRAL("spiral"),
    BACKGROUND("background"),
    MOTION("motion")
}
