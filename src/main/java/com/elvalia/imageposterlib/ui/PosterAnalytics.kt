/*
 * Sends poster-module analytics events through EventBox, each built with Event.Builder from a
 * fixed event name and key-value parameters. It holds no state: every method builds and sends
 * exactly one event right away, so callers just invoke the method that matches the user action.
 */
package com.elvalia.imageposterlib.ui

import net.elvalia.analyticslib.eventbox.Event
import net.elvalia.analyticslib.eventbox.EventBox
import rewardad.RewardAdGate

object PosterAnalytics {

    /**
     * Item clicked
     */
    fun trackItemClicked(itemId: String?) {
        // A null itemId is sent as the string unknown, so the event always carries an item_id
        // parameter.
        EventBox.send(
            Event.Builder("image_poster_item_clicked")
                .addParam("item_id" to (itemId ?: "unknown"))
                .build()
        )
    }

    /**
     * Item saved
     */
    fun trackItemSaved(itemId: String) {
        // is_rewarded records whether RewardAdGate reports the imageposterlib key as rewarded at
        // the moment of saving.
        EventBox.send(
            Event.Builder("image_poster_item_saved")
                .addParam("item_id" to itemId)
                .addParam("is_rewarded" to RewardAdGate.isRewarded("imageposterlib"))
                .build()
        )
    }


    /***************************  lib_apply **********************************************/
    fun trackApply() {
        // lib_apply, lib_error, lib_cancel and lib_click all send module poster and ref home; only
        // the event name differs between them.
        EventBox.send(
            Event.Builder("lib_apply")
                .addParam("module" to "poster")
                .addParam("ref" to "home")
                .build()
        )
    }

    /***************************   lib_error *********************************************/

    fun trackError() {
        EventBox.send(
            Event.Builder("lib_error")
                .addParam("module" to "poster")
                .addParam("ref" to "home")
                .build()
        )
    }

    /***************************  lib_cancel **********************************************/

    fun trackCancel() {
        EventBox.send(
            Event.Builder("lib_cancel")
                .addParam("module" to "poster")
                .addParam("ref" to "home")
                .build()
        )
    }

    /*******************   lib_click  ********************************************/

    fun trackClick() {
        EventBox.send(
            Event.Builder("lib_click")
                .addParam("module" to "poster")
                .addParam("ref" to "home")
                .build()
        )
    }
}
