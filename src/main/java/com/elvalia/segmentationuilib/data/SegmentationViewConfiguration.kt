package com.elvalia.segmentationuilib.data

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * The view's adjustable values: background blur (zoom) level, shape hue, motion alpha and layers.
 */
@Parcelize
data class SegmentationViewConfiguration(
    var zoomLevel: Int = 0,
    var hueValue: Int = 0,
    var totalAlpha: Int = 255,
    var layerCount: Int = 4
) : Parcelable
