package sketchmodes

import androidx.annotation.DrawableRes
import com.elvalia.imagesketchlib.SketchMode

/**
 * One entry of the sketch mode list.
 */
data class SketchModeItem(
    val id: Int,
    val sketchMode: SketchMode,
    @DrawableRes val iconRes: Int,
    var isSelected: Boolean = false
)
