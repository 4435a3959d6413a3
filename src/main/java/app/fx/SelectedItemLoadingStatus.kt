package app.fx

import android.view.View
import fx.item.SolveNoViewState
import fx.item.ImageSolveNoViewState
import fx.item.NoneSolveNoViewState

/**
 * Simple wrapper view state holder for [SolveNoViewState] state
 */
data class SelectedItemLoadingStatus(val solveNoViewState: SolveNoViewState?) {
    companion object {
        fun createEmpty(): SelectedItemLoadingStatus {
            return SelectedItemLoadingStatus(null)
        }
    }

    /**
     * A null item or a None item never shows this. For ImageSolveNoViewState it depends on
     * isLoading(), and any other item type always shows it.
     */
    fun getLoadingVisibility(): Int {
        val item = solveNoViewState ?: return View.GONE
        return when (item is NoneSolveNoViewState) {
            true -> View.GONE
            false -> {
                if (item is ImageSolveNoViewState) {
                    if (item.isLoading()) View.GONE else View.VISIBLE
                } else {
                    View.VISIBLE
                }
            }
        }
    }

    /**
     * For ImageSolveNoViewState this is the exact opposite of getLoadingVisibility. Null, None and
     * other item types always get GONE.
     */
    fun getReadyVisibility(): Int {
        val item = solveNoViewState ?: return View.GONE
        return when (item is NoneSolveNoViewState) {
            true -> View.GONE
            false -> {
                if (item is ImageSolveNoViewState) {
                    if (item.isLoading()) View.VISIBLE else View.GONE
                } else {
                    View.GONE
                }
            }
        }
    }
}
