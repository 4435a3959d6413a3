package sketchstate

import app.sketch.SketchResult
import com.elvalia.imagesketchlib.SketchMode
import com.elvalia.imagesketchlib.colorview.SketchColorItemViewState
import com.elvalia.imagesketchlib.editview.SketchSvgCss
import com.elvalia.imagesketchlib.progresscontroller.ProgressViewState

/**
 * One snapshot of what the sketch view draws: the server's sketch, the mode, the chosen colour and
 * the slider values. The colour fields hold -99999 when unset, as SketchView expects.
 */
data class SketchViewState(
    val sketchResult: SketchResult,
    val mode: SketchMode,
    val colorState: SketchColorItemViewState?,
    val progressState: ProgressViewState,
    val progressBarVisible: Boolean
) {
    val result: SketchResult
        get() = sketchResult

    val progressViewState: ProgressViewState
        get() = progressState

    /**
     * The glitch mode tints its two copies with the swatch's two colours.
     */
    val colorA: Int
        get() = if (mode == SketchMode.SKETCH_GLITCH && colorState != null) colorState.getFirstColor() else UNSET

    val colorB: Int
        get() = if (mode == SketchMode.SKETCH_GLITCH && colorState != null) colorState.getSecondColor() else UNSET

    /**
     * The background mode draws the lines over the swatch's second colour instead of the photo.
     */
    val backgroundColor: Int
        get() = if (mode == SketchMode.SKETCH_BG && colorState != null) colorState.getSecondColor() else UNSET

    /**
     * Only a state with a sketch to draw is rendered again (off the main thread).
     */
    val isAsync: Boolean
        get() = sketchResult is SketchResult.Success

    /**
     * The style the sketch's lines are drawn with: colour and thickness from the mode, swatch and
     * thickness slider.
     */
    val css: String
        get() = SketchSvgCss().apply {
            configure(mode, colorState?.sketchColorData, progressState.thicknessProgress / 5f, 1f)
        }.toCss()

    companion object {
        const val UNSET = -99999
    }
}
