package shadowcolor

import com.elvalia.texteditorlib.ui.data.model.shadow.TextStyleShadowColorData

/**
 * One cell of the shadow colour list. The selection is changed in place by the list's owner.
 */
class ShadowColorItem(val shadowColorData: TextStyleShadowColorData) {

    private var selected = false

    fun isSelected(): Boolean = selected

    fun setSelected(selected: Boolean) {
        this.selected = selected
    }
}
