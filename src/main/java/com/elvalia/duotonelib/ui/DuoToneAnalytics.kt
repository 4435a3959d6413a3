/*
 * Reports DuoTone screen actions to EventBox: each method builds one named Event and sends it
 * straight away, with no state held, so calls can come in any order. The item events carry an
 * item_id, while the four lib_ events all carry module duotone and ref home and differ only in
 * their name.
 */
package com.elvalia.duotonelib.ui

import net.elvalia.analyticslib.eventbox.Event
import net.elvalia.analyticslib.eventbox.EventBox

/**
 * Analytics helper for DuoTone feature.
 * Sends events via EventBox.
 */
object DuoToneAnalytics {

    /**
     * A null id is sent as "unknown", so this event always carries an item_id value.
     */
    fun sendItemClicked(itemId: String?) {
        EventBox.send(
            Event.Builder("duo_tone_item_clicked")
                .param("item_id" to (itemId ?: "unknown"))
                .build()
        )
    }

    /**
     * The id is non-null here and goes out unchanged.
     */
    fun sendItemSaved(itemId: String) {
        EventBox.send(
            Event.Builder("duo_tone_item_saved")
                .param("item_id" to itemId)
                .build()
        )
    }

    fun sendApplyClicked() {
        EventBox.send(
            Event.Builder("lib_apply")
                .param("module" to "duotone")
                .param("ref" to "home")
                .build()
        )
    }

    fun sendErrorShown() {
        EventBox.send(
            Event.Builder("lib_error")
                .param("module" to "duotone")
                .param("ref" to "home")
                .build()
        )
    }

    fun sendCancelClicked() {
        EventBox.send(
            Event.Builder("lib_cancel")
                .param("module" to "duotone")
                .param("ref" to "home")
                .build()
        )
    }

    fun sendClicked() {
        EventBox.send(
            Event.Builder("lib_click")
                .param("module" to "duotone")
                .param("ref" to "home")
                .build()
        )
    }
}
