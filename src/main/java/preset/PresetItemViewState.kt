package preset

import com.elvalia.texteditorlib.ui.data.model.TextStyleData

/**
 * One cell of the preset list: the plain "none" style or a preset whose font is loaded later.
 * isSelected is changed in place by the list's owner.
 */
sealed class PresetItemViewState(var isSelected: Boolean) {

    abstract val styleData: TextStyleData

    /**
     * The preset's label, stored with the style it is applied to.
     */
    abstract val presetData: String?

    class None(isSelected: Boolean = false) : PresetItemViewState(isSelected) {
        override val styleData: TextStyleData = TextStyleData()
        override val presetData: String? = null
    }

    class FontItem(val item: PresetItem, isSelected: Boolean = false) : PresetItemViewState(isSelected) {
        override val styleData: TextStyleData
            get() = item.styleItem
        override val presetData: String?
            get() = item.styleItem.label
    }
}

data class PresetItem(val styleItem: TextStyleData)
