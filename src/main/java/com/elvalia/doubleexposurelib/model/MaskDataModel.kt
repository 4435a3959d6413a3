package com.elvalia.doubleexposurelib.model

import com.elvalia.doubleexposurelib.japper.MaskItem

/**
 * One mask of the catalogue and where it comes from (asset or remote).
 */
data class MaskDataModel(
    val maskItem: MaskItem,
    val origin: Origin
)
