package spiralitems

import androidx.annotation.ColorInt

/**
 * How the selected spiral item is marked.
 */
sealed class SpiralItemStyle {
    class Stroke(@ColorInt val strokeColor: Int) : SpiralItemStyle()
}

class SpiralAdapterConfig(val style: SpiralItemStyle)
