package app.keyboard.model

import com.elvalia.stickerlibdata.data.StickerCategory

/**
 * One tab of the sticker keyboard.
 */
data class KeyboardCategoryTab(
    val category: StickerCategory,
    val isNew: Boolean
)
