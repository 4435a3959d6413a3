/*
 * Scrolls a RecyclerView to a position, either by a plain smooth scroll or, for linear layouts
 * with an offset, by jumping near the target first so the smooth scroll crosses only a few items.
 */
package ui

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

fun RecyclerView.scrollToPositionWith(position: Int, scrollMethod: ScrollMethod) {
    when (scrollMethod) {
        is ScrollMethod.Smooth -> smoothScrollToPosition(position)
        is ScrollMethod.Offset -> scrollToPositionOnLayout(this, position, scrollMethod.offsetValue)
    }
}

// Jumps to within `offset` items of the target first, then smooth scrolls the rest of the way.
fun scrollToPositionOnLayout(view: RecyclerView, position: Int, offset: Int) {
    when (val layoutManager = view.layoutManager) {
        is LinearLayoutManager -> {
            val lastItem = layoutManager.findLastVisibleItemPosition()
            // With last visible 100, target 10 and offset 5, 100 - 10 = 90 > 5, so it jumps to 15
            // and smooth scrolls the last 5 items; within ±offset it stays put.
            val firstVisibleItemPosition = when {
                lastItem - position > offset -> position + offset
                lastItem - position < -offset -> position - offset
                else -> lastItem
            }
            if (firstVisibleItemPosition != lastItem) {
                layoutManager.scrollToPosition(firstVisibleItemPosition)
            }
            // Posted so the smooth scroll starts after the jump has been laid out.
            view.post { smoothScrollLater(view, position) }
        }

        null -> { return }

        else -> { view.smoothScrollToPosition(position) }
    }
}

fun smoothScrollLater(view: RecyclerView, position: Int) {
    view.smoothScrollToPosition(position)
}
