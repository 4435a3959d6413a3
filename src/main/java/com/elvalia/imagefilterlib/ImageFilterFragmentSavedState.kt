package com.elvalia.imagefilterlib

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * cachedImagePath is the copy of the input image written on first load, read back when the
 * fragment is recreated without its bitmap.
 */
@Parcelize
data class ImageFilterFragmentSavedState(
    var tab: FilterTab,
    val presetFilterConfig: PresetFilterConfig,
    val filterTabConfig: FilterTabConfig,
    var cachedImagePath: String?
) : Parcelable {
    val path: String?
        get() = cachedImagePath
}
