/*
 * Names the three segmentation modes, with one check per mode.
 */
package com.elvalia.segmentationuilib

enum class SegmentationType {
    SPIRAL, BACKGROUND, MOTION;

    fun isBackground() = this == BACKGROUND
    fun isMotion() = this == MOTION
    fun isSpiral() = this == SPIRAL
}
