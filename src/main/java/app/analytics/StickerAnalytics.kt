/*
 * Sends the sticker keyboard's category and market events through EventBox, and builds the
 * sticker-selected event without sending it, so the caller must send it.
 */
package app.analytics

import android.content.Context
import app.talvatec.SelectedStickerData
import net.elvalia.analyticslib.eventbox.Event
import net.elvalia.analyticslib.eventbox.EventBox

/**
 * Analytics of the sticker keyboard.
 */
object StickerAnalytics {

    fun logCategory(categoryName: String) {
        EventBox.send("sticker_category", "category" to categoryName)
    }

    fun logShowMarket() {
        EventBox.send("sticker_market_open")
    }

    /**
     * Returns the event instead of sending it; its parameters are read from the selected sticker's
     * data.
     */
    fun createEvent(context: Context, selectedStickerData: SelectedStickerData): Event {
        return Event.Builder("sticker_selected")
            .addParam("category" to selectedStickerData.categoryId)
            .addParam("collection" to selectedStickerData.sticker.collectionId)
            .addParam("index" to selectedStickerData.collectionId)
            .build()
    }
}
