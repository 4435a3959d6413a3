package com.elvalia.magiclib.ui.magic

/**
 * The first item of the list: the photo itself, without an effect. [magicItem] is the path of the
 * photo's cached copy, shown as the item's icon.
 */
internal class MagicItemState(
    val magicItem: String?,
    val label: String?,
    override var isSelected: Boolean
) : BaseItemViewState(isSelected = isSelected, styleId = ORIGINAL_ID, isAlsoOpenWithDeepLink = false) {

    companion object {
        const val ORIGINAL_ID = "original"
    }
}
