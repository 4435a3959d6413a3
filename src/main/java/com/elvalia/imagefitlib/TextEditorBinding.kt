package com.elvalia.imagefitlib

import android.content.Context
import com.elvalia.imagefitlib.bottomcontroller.main.ImageFitSelectedType

/**
 * Binding state for the selected tab of the fit tool: the title over the bottom bar names it.
 */
class TextEditorBinding(val type: ImageFitSelectedType) {

    fun getTitle(context: Context): String {
        return context.getString(
            when (type) {
                ImageFitSelectedType.BACKGROUND -> R.string.fit_lib_background
                ImageFitSelectedType.ASPECT_RATIO -> R.string.fit_lib_ratio
                ImageFitSelectedType.BORDER -> R.string.fit_lib_border
            }
        )
    }
}
