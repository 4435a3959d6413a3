package com.elvalia.texteditorlib.ui.data.model

import android.os.Parcelable
import com.elvalia.texteditorlib.ui.view.TextControllerType
import kotlinx.parcelize.Parcelize

/**
 * What the text editor reopens with: its items and the controller tab that was open.
 */
@Parcelize
data class TextEditorFragmentConfig(
    val textItems: List<TextItemConfig>? = null,
    val controllerType: TextControllerType? = null
) : Parcelable
