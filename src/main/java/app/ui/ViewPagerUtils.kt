package app.ui

import androidx.viewpager.widget.ViewPager

/**
 * Move to next page and call [onEnd] if this is the last page
 *
 * @param onEnd The callback to call if there is no more page
 */
fun ViewPager.goNextOrEnd(onEnd: () -> Unit) {
    val currentIndex = currentItem
    // The last index is count - 1, and a null adapter counts as 0; with count 5, onEnd runs only
    // at index 4.
    if (currentIndex == (adapter?.count ?: 0) - 1) {
        onEnd()
    } else {
        setCurrentItem(currentItem + 1, true)
    }
}

/**
 * Move to previous page and call [onEnd] if this is the first page (index=0)
 *
 * @param onEnd The callback to call if currentItem is 0
 */
fun ViewPager.goPreviousOrEnd(onEnd: () -> Unit) {
    // At index 0 no page change is attempted.
    if (currentItem == 0) {
        onEnd()
    } else {
        setCurrentItem(currentItem - 1, true)
    }
}
