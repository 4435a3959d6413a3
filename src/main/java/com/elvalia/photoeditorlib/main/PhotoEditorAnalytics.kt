package com.elvalia.photoeditorlib.main

import net.elvalia.analyticslib.eventbox.Event
import net.elvalia.analyticslib.eventbox.EventBox

/**
 * Event names and data keys are fixed strings. Changing one splits the reported counts.
 */
object PhotoEditorAnalytics {

    fun logApply(moduleName: String, ref: String) {
        EventBox.send(
            Event.Builder("lib_apply").addData("module" to moduleName).addData("ref" to ref).build()
        )
    }

    fun logError(moduleName: String, ref: String) {
        EventBox.send(
            Event.Builder("lib_error").addData("module" to moduleName).addData("ref" to ref).build()
        )
    }

    fun logCancel(moduleName: String, ref: String) {
        EventBox.send(
            Event.Builder("lib_cancel").addData("module" to moduleName).addData("ref" to ref).build()
        )
    }

    fun logClick(moduleName: String, ref: String) {
        EventBox.send(
            Event.Builder("lib_click").addData("module" to moduleName).addData("ref" to ref).build()
        )
    }

    /**
     * Undo and redo events carry no module or ref data.
     */
    fun logRedo() {
        EventBox.send(
            Event.Builder("redo_clicked").build()
        )
    }

    fun logUndo() {
        EventBox.send(
            Event.Builder("undo_clicked").build()
        )
    }
}
