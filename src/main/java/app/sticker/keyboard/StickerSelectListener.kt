/*
 * Callback through which a chosen sticker's data is handed to its handler.
 */
package app.sticker.keyboard

import app.talvatec.SelectedStickerData

interface StickerSelectListener {

    fun onStickerSelected(selectedStickerData: SelectedStickerData)
}
