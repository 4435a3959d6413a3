/*
 * Selection result; the fragment fills collectionId from the view model's getStickerIndex.
 */
package app.talvatec

import com.elvalia.stickerlibdata.data.Sticker

data class SelectedStickerData(
    val categoryId: String,
    val collectionId: Int,
    val sticker: Sticker
)
