package fastselection

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Slides the fast-selection strip out of sight while the list scrolls down and back while it
 * scrolls up, by at most its height.
 */
class FastSelectionScrollListener(
    private val selectionView: View,
    private val tabHeight: Float
) : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        selectionView.translationY = (selectionView.translationY - dy).coerceIn(-tabHeight, 0F)
    }
}
