package com.elvalia.fontslib.model

import android.graphics.Typeface
import android.os.Parcelable
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

/**
 * One font: its id, where it is loaded from (asset, file or Google Fonts uri) and, once loaded,
 * its typeface. The typeface is not parcelled; it is loaded again after restore.
 */
@Parcelize
data class FontItem(
    val fontId: String,
    val fontUri: String,
    val marketAvailableType: AvailableType = AvailableType.FREE
) : Parcelable {

    @IgnoredOnParcel
    var typeFace: Typeface? = null
}
