/*
 * Holds one float per control mode and maps each mode to its field, its slider maximum and its
 * slider start point. getProgressValue and getProgressValueForMode read a mode's field, and
 * setProgressForMode writes it. applySketchMode overwrites fields with fixed presets for a sketch
 * mode. ProgressControllerLayout owns one instance and changes it in place through these methods,
 * so the when blocks here must cover a new ProgressControlMode in the same way.
 */
package com.elvalia.imagesketchlib.progresscontroller

import android.os.Parcelable
import com.elvalia.imagesketchlib.SketchMode
import com.elvalia.imagesketchlib.slider.StartPointSliderMode
import kotlinx.parcelize.Parcelize

/**
 * Parcelize generates the Parcelable code from the six constructor properties. They are var so the
 * controller layout can change them in place.
 */
@Parcelize
data class ProgressViewState constructor(
    var thicknessProgress: Float = 0F,
    var horizontalProgress: Float = 0F,
    var verticalProgress: Float = 0F,
    var glitchProgress: Float = 0F,
    var saturationProgress: Float = 0F,
    var opacityProgress: Float = 0F,
) : Parcelable {

    /**
     * Returns the stored value for a mode. For every mode it gives the same result as
     * getProgressValueForMode.
     */
    fun getProgressValue(progressControlMode: ProgressControlMode): Float {
        return when (progressControlMode) {
            ProgressControlMode.THICKNESS -> thicknessProgress
            ProgressControlMode.HORIZONTAL -> horizontalProgress
            ProgressControlMode.VERTICAL -> verticalProgress
            ProgressControlMode.BLACK_WHITE -> saturationProgress
            ProgressControlMode.GLITCH_HORIZONTAL -> glitchProgress
            ProgressControlMode.OPACITY -> opacityProgress
        }
    }

    /**
     * Sets the slider's upper bound for each mode; setProgressForMode does not clamp to it.
     * OPACITY tops out at 255, which is the value every preset in applySketchMode gives opacity.
     */
    fun getMaxProgress(progressControlMode: ProgressControlMode): Float {
        return when (progressControlMode) {
            ProgressControlMode.THICKNESS -> 100F
            ProgressControlMode.HORIZONTAL -> 50F
            ProgressControlMode.VERTICAL -> 50F
            ProgressControlMode.GLITCH_HORIZONTAL -> 50F
            ProgressControlMode.BLACK_WHITE -> 100F
            ProgressControlMode.OPACITY -> 255F
        }
    }

    fun getProgressValueForMode(progressControlMode: ProgressControlMode): Float {
        return when (progressControlMode) {
            ProgressControlMode.THICKNESS -> thicknessProgress
            ProgressControlMode.HORIZONTAL -> horizontalProgress
            ProgressControlMode.VERTICAL -> verticalProgress
            ProgressControlMode.GLITCH_HORIZONTAL -> glitchProgress
            ProgressControlMode.BLACK_WHITE -> saturationProgress
            ProgressControlMode.OPACITY -> opacityProgress
        }
    }

    /**
     * CENTER goes to the three offset-style modes. Of these, HORIZONTAL and GLITCH_HORIZONTAL are
     * the ones whose presets below are negative, for example horizontal -20 for SKETCH_DOUBLE.
     */
    fun getStartPointSliderMode(progressControlMode: ProgressControlMode): StartPointSliderMode {
        return when (progressControlMode) {
            ProgressControlMode.THICKNESS -> StartPointSliderMode.DEFAULT
            ProgressControlMode.HORIZONTAL -> StartPointSliderMode.CENTER
            ProgressControlMode.VERTICAL -> StartPointSliderMode.CENTER
            ProgressControlMode.GLITCH_HORIZONTAL -> StartPointSliderMode.CENTER
            ProgressControlMode.BLACK_WHITE -> StartPointSliderMode.DEFAULT
            ProgressControlMode.OPACITY -> StartPointSliderMode.DEFAULT
        }
    }

    /**
     * Only SKETCH_GLITCH writes glitchProgress, with -25, so the other presets keep whatever
     * glitch value was already there. A sketch mode not listed leaves every field unchanged.
     */
    fun applySketchMode(sketchMode: SketchMode) {
        when (sketchMode) {
            SketchMode.SKETCH_GLOW -> {
                // SKETCH_GLOW differs from SKETCH_SINGLE only in its thickness: 40 instead of 15.
                thicknessProgress = 40F
                horizontalProgress = -15F
                verticalProgress = 0F
                saturationProgress = 0F
                opacityProgress = 255F
            }
            SketchMode.SKETCH_SINGLE -> {
                thicknessProgress = 15F
                horizontalProgress = -15F
                verticalProgress = 0F
                saturationProgress = 0F
                opacityProgress = 255F
            }
            SketchMode.SKETCH_DOUBLE -> {
                thicknessProgress = 15F
                horizontalProgress = -20F
                verticalProgress = 0F
                saturationProgress = 0F
                opacityProgress = 255F
            }
            // The two background presets use a horizontal offset of 0 instead of -15; otherwise
            // they match SKETCH_SINGLE.
            SketchMode.SKETCH_BG -> {
                thicknessProgress = 15F
                horizontalProgress = 0F
                verticalProgress = 0F
                saturationProgress = 0F
                opacityProgress = 255F
            }
            SketchMode.SKETCH_SINGLE_BG -> {
                thicknessProgress = 15F
                horizontalProgress = 0F
                verticalProgress = 0F
                saturationProgress = 0F
                opacityProgress = 255F
            }
            SketchMode.SKETCH_GLITCH -> {
                thicknessProgress = 15F
                horizontalProgress = -15F
                verticalProgress = 0F
                glitchProgress = -25F
                saturationProgress = 0F
                opacityProgress = 255F
            }
            SketchMode.SKETCH_FLIP -> {
                thicknessProgress = 15F
                horizontalProgress = -15F
                verticalProgress = 0F
                saturationProgress = 0F
                opacityProgress = 255F
            }
            else -> Unit
        }
    }

    /**
     * Writes the raw slider value into the field that matches the mode, with no range check.
     */
    fun setProgressForMode(progress: Float, progressControlMode: ProgressControlMode) {
        when (progressControlMode) {
            ProgressControlMode.THICKNESS -> thicknessProgress = progress
            ProgressControlMode.HORIZONTAL -> horizontalProgress = progress
            ProgressControlMode.VERTICAL -> verticalProgress = progress
            ProgressControlMode.BLACK_WHITE -> saturationProgress = progress
            ProgressControlMode.GLITCH_HORIZONTAL -> glitchProgress = progress
            ProgressControlMode.OPACITY -> opacityProgress = progress
        }
    }

    companion object
}
