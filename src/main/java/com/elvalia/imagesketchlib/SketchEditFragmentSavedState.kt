/*
 * Parcelable snapshot of the sketch editor's mode, color selection, progress view state,
 * background URL, control mode, detail flag and cached bitmap path.
 */
package com.elvalia.imagesketchlib

import android.os.Parcelable

import com.elvalia.imagesketchlib.colorview.SketchColorItemViewState
import com.elvalia.imagesketchlib.progresscontroller.ProgressControlMode
import com.elvalia.imagesketchlib.progresscontroller.ProgressViewState

import kotlinx.parcelize.Parcelize

/**
 * Every property has a default, so a no-argument instance starts at SKETCH_NONE and HORIZONTAL,
 * with cacheName taken from the current time in milliseconds.
 */
@Parcelize
data class SketchEditFragmentSavedState(

    val cacheName: Long = System.currentTimeMillis(),
    var sketchMode: SketchMode = SketchMode.SKETCH_NONE,
    var sketchColorItemViewState: SketchColorItemViewState? = null,
    var progressViewState: ProgressViewState? = null,
    var backgroundIconUrl: String? = null,
    var progressControlMode: ProgressControlMode = ProgressControlMode.HORIZONTAL,
    var showDetail: Boolean = false,
    var cacheBitmapFilePath: String? = null

) : Parcelable
