/*
 * Derives view visibilities from a sketch result and mode: the image shows only while the result
 * is Idle, and the edit view also needs a mode other than SKETCH_NONE.
 */
package com.elvalia.imagesketchlib

import android.view.View

import app.sketch.SketchResult

data class SketchLoadingViewState(
    val sketchResult: SketchResult?,
    private val sketchMode: SketchMode
) {

    companion object {
        /**
         * Starts with no result, so both getters return GONE.
         */
        fun createInitial(): SketchLoadingViewState {
            return SketchLoadingViewState(
                sketchResult = null,
                sketchMode = SketchMode.SKETCH_NONE
            )
        }
    }

    fun getImageVisibility(): Int {
        return when (sketchResult) {
            is SketchResult.Idle -> {
                View.VISIBLE
            }
            else -> {
                View.GONE
            }
        }
    }

    fun getEditVisibility(): Int {
        // For example, SKETCH_GLOW with an Idle result gives VISIBLE, while SKETCH_NONE with Idle
        // gives GONE.
        return if (sketchMode != SketchMode.SKETCH_NONE && sketchResult is SketchResult.Idle) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }
}
