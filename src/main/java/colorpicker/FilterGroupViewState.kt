package colorpicker

import com.elvalia.texteditorlib.sticker.shader.ShaderData

/**
 * One swatch of the background colour list. The selection is changed in place by the list's owner.
 */
class FilterGroupViewState(val backgroundItem: BackgroundColorItem) {

    private var selected = false

    fun isSelected(): Boolean = selected

    fun setSelected(selected: Boolean) {
        this.selected = selected
    }
}

/**
 * A background colour or pattern offered by the background controller.
 */
data class BackgroundColorItem(val shader: ShaderData?)
