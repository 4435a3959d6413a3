/*
 * Supplies the fixed list for SketchModeAdapter, with ids 0 to 7 matching list positions and each
 * mode paired with its icon drawable. The list is built anew on each call, so a new list starts
 * with none selected whatever an earlier list was changed to.
 */
package sketchmodes

import com.elvalia.imagesketchlib.R
import com.elvalia.imagesketchlib.SketchMode

object SketchModes {
    /**
     * The modes in list order, none first and selected.
     */
    fun createSketchModes(): List<SketchModeItem> = listOf(
        SketchModeItem(0, SketchMode.SKETCH_NONE, R.drawable.ic_sketch_mode_none, isSelected = true),
        SketchModeItem(1, SketchMode.SKETCH_SINGLE, R.drawable.ic_sketch_thickness),
        SketchModeItem(2, SketchMode.SKETCH_GLOW, R.drawable.ic_sketch_opacity),
        SketchModeItem(3, SketchMode.SKETCH_SINGLE_BG, R.drawable.sketch_icon),
        SketchModeItem(4, SketchMode.SKETCH_GLITCH, R.drawable.ic_sketch_glitch),
        SketchModeItem(5, SketchMode.SKETCH_BG, R.drawable.ic_sketch_black_white),
        SketchModeItem(6, SketchMode.SKETCH_DOUBLE, R.drawable.ic_sketch_horizontal),
        SketchModeItem(7, SketchMode.SKETCH_FLIP, R.drawable.ic_sketch_vertical)
    )
}
