package app.fx

import android.view.View
import fx.item.FxItemViewState
import fx.item.ImageFxItemViewState
import fx.item.NoneFxItemViewState

/**
 * Simple wrapper view state holder for [FxItemViewState] state
 */
data class SelectedItemLoadingStatus(val fxItemViewState: FxItemViewState?) {
    companion object {
        fun createEmpty(): SelectedItemLoadingStatus {
            return SelectedItemLoadingStatus(null)
        }
    }

    /**
     * A null item or a None item never shows this. For ImageFxItemViewState it depends on
     * isLoading(), and any other item type always shows it.
     */
    fun getLoadingVisibility(): Int {
        val item = fxItemViewState ?: return View.GONE
        return when (item is NoneFxItemViewState) {
            true -> View.GONE
            false -> {
                if (item is ImageFxItemViewState) {
                    if (item.isLoading()) View.GONE else View.VISIBLE
                } else {
                    View.VISIBLE
                }
            }
        }
    }

    /**
     * For ImageFxItemViewState this is the exact opposite of getLoadingVisibility. Null, None and
     * other item types always get GONE.
     */
    fun getReadyVisibility(): Int {
        val item = fxItemViewState ?: return View.GONE
        return when (item is NoneFxItemViewState) {
            true -> View.GONE
            false -> {
                if (item is ImageFxItemViewState) {
                    if (item.isLoading()) View.VISIBLE else View.GONE
                } else {
                    View.GONE
                }
            }
        }
    }
}
