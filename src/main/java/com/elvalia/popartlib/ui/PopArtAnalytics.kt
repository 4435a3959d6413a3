/*
 * Sends the pop-art screen's analytics events through EventBox, one event per call, each built
 * from a fixed name and string data pairs. The object keeps no state of its own.
 */
package com.elvalia.popartlib.ui

import net.elvalia.analyticslib.eventbox.Event
import net.elvalia.analyticslib.eventbox.EventBox

object PopArtAnalytics {

    /**
     * Sends the bare filter id, unlike logItemSaved.
     */
    fun logItemClicked(filterId: String) {
        EventBox.send(
            Event.Builder("pop_art_item_clicked")
                .addData("item_id" to filterId)
                .build()
        )
    }

    /**
     * item_id joins the filter id and the mode with no separator, so id "neon" with mode "Full"
     * sends "neonFull".
     */
    fun logItemSaved(
        filterId: String,
        mode: String
    ) {
        EventBox.send(
            Event.Builder("pop_art_item_saved")
                .addData("item_id" to "$filterId$mode")
                .build()
        )
    }

    /**
     * The lib_* events all send the module "cysatix" with ref "home" and differ only in their event
     * name.
     */
    fun logApply() {
        EventBox.send(
            Event.Builder("lib_apply")
                .addData("module" to "cysatix")
                .addData("ref" to "home")
                .build()
        )
    }

    fun logError() {
        EventBox.send(
            Event.Builder("lib_error")
                .addData("module" to "cysatix")
                .addData("ref" to "home")
                .build()
        )
    }

    fun logCancel() {
        EventBox.send(
            Event.Builder("lib_cancel")
                .addData("module" to "cysatix")
                .addData("ref" to "home")
                .build()
        )
    }

    fun logClick() {
        EventBox.send(
            Event.Builder("lib_click")
                .addData("module" to "cysatix")
                .addData("ref" to "home")
                .build()
        )
    }
}
