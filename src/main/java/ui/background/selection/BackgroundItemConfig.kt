package ui.background.selection

import androidx.annotation.ColorRes

/**
 * How background items are drawn: the selection border, and the progress shown by the
 * remove-background item.
 */
data class BackgroundItemConfig(
    val borderStyle: BorderStyle = BorderStyle.None,
    val progressPercent: Int = 0
)

sealed class BorderStyle {
    object None : BorderStyle()
    class Bordered(@ColorRes val colorRes: Int) : BorderStyle()
}

/**
 * One background category: its localized title, id and items.
 */
class BackgroundCategoryViewState(
    val title: String,
    val categoryId: Int,
    val items: List<BackgroundItemViewState>
)
