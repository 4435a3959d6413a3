/*
 * Maps the selected text controller type to its toolbar title, read from the context's string
 * resources. The when is an expression without an else, so adding a TextControllerType value fails
 * compilation until a branch is added for it.
 */
package com.elvalia.texteditorlib.ui.fragment

import android.content.Context
import com.elvalia.texteditorlib.ui.view.TextControllerType
import com.elvalia.texteditorlib.R

data class TextToolbarTitleViewState(private val selectedType: TextControllerType) {

    fun getTitle(context: Context): String {
        return when(selectedType) {
            TextControllerType.ADD_TEXT -> context.getString(R.string.text_editor_lib_add_text)
            TextControllerType.PRESET -> context.getString(R.string.text_editor_lib_presets)
            TextControllerType.FONT -> context.getString(R.string.text_lib_menu_font)
            TextControllerType.COLOR -> context.getString(R.string.text_lib_menu_color)
            TextControllerType.SHADOW -> context.getString(R.string.effect_lib_shadows)
            TextControllerType.ALIGNMENT -> context.getString(R.string.text_lib_menu_align)
        }
    }
}
