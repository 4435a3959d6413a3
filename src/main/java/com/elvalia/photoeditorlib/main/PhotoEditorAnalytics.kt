/*
 * Sends photo editor analytics through EventBox. The four module-level methods share one shape:
 * each builds an event tagged with the module name and a ref string and differs only in the event
 * name, with opening a module logged as "lib_click". Undo and redo clicks are sent as bare events
 * with no data attached.
 */
package com.elvalia.photoeditorlib.main

import net.elvalia.analyticslib.eventbox.Event
import net.elvalia.analyticslib.eventbox.EventBox

object PhotoEditorAnalytics {

    fun logApplied(moduleName: String, ref: String) {
        EventBox.send(
            Event.Builder("lib_apply").addData("module" to moduleName).addData("ref" to ref).build()
        )
    }

    fun logFailed(moduleName: String, ref: String) {
        EventBox.send(
            Event.Builder("lib_error").addData("module" to moduleName).addData("ref" to ref).build()
        )
    }

    fun logCancelled(moduleName: String, ref: String) {
        EventBox.send(
            Event.Builder("lib_cancel").addData("module" to moduleName).addData("ref" to ref).build()
        )
    }

    fun logOpened(moduleName: String, ref: String) {
        EventBox.send(
            Event.Builder("lib_click").addData("module" to moduleName).addData("ref" to ref).build()
        )
    }

    fun logRedoClicked() {
        EventBox.send(
            Event.Builder("redo_clicked").build()
        )
    }

    fun logUndoClicked() {
        EventBox.send(
            Event.Builder("undo_clicked").build()
        )
    }
}
