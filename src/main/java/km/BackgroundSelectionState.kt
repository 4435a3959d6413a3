package km

import android.content.Context
import androidx.core.content.ContextCompat
import com.elvalia.imagedriplib.R
import com.elvalia.imagedriplib.view.background.ImageBackgroundViewState

/**
 * A background selection: the list, the previous and the new selected index (-1 for none).
 */
class BackgroundSelectionState(
    val backgroundViewState: ImageBackgroundViewState,
    val oldPosition: Int,
    val selectedItemIndex: Int,
    val shouldScroll: Boolean
) {

    private val selectedItem
        get() = backgroundViewState.itemViewStateList.getOrNull(selectedItemIndex)

    val selectedItemId: String
        get() = selectedItem?.backgroundDataModel?.background?.backgroundId ?: "unknown"

    /**
     * True when the drip colour can be picked on the selected background.
     */
    val isSelected: Boolean
        get() = selectedItem?.hasBackgroundColor() == true

    /**
     * Tint of the colour view: full while colour picking is possible, dimmed otherwise.
     */
    fun getItemSize(context: Context): Int {
        val color = ContextCompat.getColor(context, R.color.color_white)
        return if (isSelected) color else (color and 0x00FFFFFF) or 0x66000000
    }
}
