package com.elvalia.texteditorlib.ui.data.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * One text item of an editing session: its style and, once placed, its state on the image.
 */
@Parcelize
data class TextItemConfig(
    val styleData: TextStyleData,
    val stateData: TextStateData?
) : Parcelable
