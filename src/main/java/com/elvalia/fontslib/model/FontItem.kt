package com.elvalia.fontslib.model

import android.graphics.Typeface
import android.os.Parcelable
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

/**
 * One font: its id, where it is loaded from (assets://, gf:// for Google Fonts, or an http(s) file)
 * and, once loaded, its typeface. The typeface is not parcelled; it is loaded again after restore.
 * displayListType says whether the font is in the editor's main list or only in the market.
 */
@Parcelize
data class FontItem(
    val fontId: String,
    val fontUri: String,
    val marketAvailableType: AvailableType = AvailableType.FREE,
    val displayListType: DisplayListType = DisplayListType.MAIN
) : Parcelable {

    @IgnoredOnParcel
    var typeFace: Typeface? = null

    /**
     * Set from the saved font ids when the market list is built.
     */
    @IgnoredOnParcel
    var downloaded: Boolean = false
}
