package common

import android.graphics.Bitmap
import android.graphics.Matrix
import bitmapresult.CurrentBitmapResult
import itemstate.BackgroundItemViewState
import loader.BackgroundLoadResult

/**
 * The blur screen's state that does not fit in a Bundle (bitmaps, the chosen background, the
 * open sub-screens). It outlives a recreated activity within the process.
 */
object AppContainer {

    private val blurMatrix = Matrix()
    private var segmentationResult: Bitmap? = null
    private var segmentedBitmap: Bitmap? = null
    private var selectedItem: BackgroundItemViewState? = null
    private var selectedPosition = 0
    private var currentBitmapResult: CurrentBitmapResult? = null
    private var backgroundLoadResult: BackgroundLoadResult? = null
    private var progress = 0
    private var lastSavedUri: String? = null
    private var isFilterShown = false
    private var isMaskEditShown = false
    private var isCropShown = false
    private var isShareShown = false
    private var isCustomBackground = false

    /**
     * Background URLs under this prefix are the premium ones.
     */
    fun premiumPrefix(): String = "premium"

    fun setBlurMatrix(matrix: Matrix) {
        blurMatrix.set(matrix)
    }

    fun setSegmentationResult(bitmap: Bitmap?) {
        segmentationResult = bitmap
    }

    fun getSegmentedBitmap(): Bitmap? = segmentedBitmap

    fun setSegmentedBitmap(bitmap: Bitmap?) {
        segmentedBitmap = bitmap
    }

    fun getSelectedItem(): BackgroundItemViewState? = selectedItem

    fun setSelectedItem(item: BackgroundItemViewState?) {
        selectedItem = item
    }

    fun getSelectedPosition(): Int = selectedPosition

    fun setSelectedPosition(position: Int) {
        selectedPosition = position
    }

    fun getCurrentBitmapResult(): CurrentBitmapResult? = currentBitmapResult

    fun setCurrentBitmapResult(result: CurrentBitmapResult?) {
        currentBitmapResult = result
    }

    fun getBackgroundLoadResult(): BackgroundLoadResult? = backgroundLoadResult

    fun setBackgroundLoadResult(result: BackgroundLoadResult?) {
        backgroundLoadResult = result
    }

    fun getProgress(): Int = progress

    fun setProgress(value: Int) {
        progress = value
    }

    fun setLastSavedUri(uri: String?) {
        lastSavedUri = uri
    }

    fun isFilterShown(): Boolean = isFilterShown

    fun setFilterShown(shown: Boolean) {
        isFilterShown = shown
    }

    fun isMaskEditShown(): Boolean = isMaskEditShown

    fun setMaskEditShown(shown: Boolean) {
        isMaskEditShown = shown
    }

    fun isCropShown(): Boolean = isCropShown

    fun setCropShown(shown: Boolean) {
        isCropShown = shown
    }

    fun isShareShown(): Boolean = isShareShown

    fun setShareShown(shown: Boolean) {
        isShareShown = shown
    }

    fun isCustomBackground(): Boolean = isCustomBackground

    fun setCustomBackground(custom: Boolean) {
        isCustomBackground = custom
    }
}
