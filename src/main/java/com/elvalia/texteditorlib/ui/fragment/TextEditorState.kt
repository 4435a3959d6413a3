package com.elvalia.texteditorlib.ui.fragment

import android.graphics.Bitmap

/**
 * The photo under the text editor: none yet, loaded (with the path of its saved copy, when there
 * is one), or unavailable.
 */
sealed class TextEditorState {

    open val picturePath: String? = null

    object Initial : TextEditorState()

    data class Loaded(
        val bitmap: Bitmap,
        override val picturePath: String?
    ) : TextEditorState()

    object Empty : TextEditorState()
}
