package dripdata

import app.files.CombinedResponse
import app.segmentation2.SegmentationResult
import com.elvalia.imagedriplib.view.drip.japper.DripStyle

/**
 * Load state of one drip: its segmentation and, for remote drips, its downloaded files. Progress
 * is on a 0 to 100 scale.
 */
sealed class DripLoadState(
    open val drip: DripStyle,
    open val segmentationResult: SegmentationResult
) {

    abstract fun getProgress(): Float

    abstract fun isCompleted(): Boolean

    /**
     * The list marks a drip whose files and segmentation are ready.
     */
    val isChecked: Boolean
        get() = isCompleted()

    val percent: Float
        get() = getProgress()

    /**
     * The "none" drip loads nothing, so it shows no percentage.
     */
    val isLabelVisible: Boolean
        get() = this !is CompletedState

    /**
     * A drip shipped in the assets; only the segmentation has to finish.
     */
    class SegmentingState(
        override val drip: DripStyle,
        override val segmentationResult: SegmentationResult
    ) : DripLoadState(drip, segmentationResult) {

        override fun getProgress(): Float = segmentationProgress(segmentationResult)

        override fun isCompleted(): Boolean = segmentationResult is SegmentationResult.Success
    }

    /**
     * The "none" drip: nothing to load, it always counts as finished.
     */
    class CompletedState(
        override val drip: DripStyle,
        override val segmentationResult: SegmentationResult
    ) : DripLoadState(drip, segmentationResult) {

        override fun getProgress(): Float = 100f

        override fun isCompleted(): Boolean = true
    }

    /**
     * A remote drip: finished when both the segmentation and the download have succeeded.
     */
    class FileBoxState(
        override val drip: DripStyle,
        override val segmentationResult: SegmentationResult,
        val fileBoxMultiResponse: CombinedResponse
    ) : DripLoadState(drip, segmentationResult) {

        // Both parts carry equal weight.
        override fun getProgress(): Float {
            val download = when (val response = fileBoxMultiResponse) {
                is CombinedResponse.Loading -> (response.progress * 100f).toInt().toFloat()
                is CombinedResponse.Success -> 100f
                is CombinedResponse.Failure -> 0f
            }
            return (segmentationProgress(segmentationResult) + download) / 2
        }

        override fun isCompleted(): Boolean =
            segmentationResult is SegmentationResult.Success && fileBoxMultiResponse is CombinedResponse.Success
    }

    protected fun segmentationProgress(result: SegmentationResult): Float = when (result) {
        is SegmentationResult.Progress -> result.progress.toFloat()
        is SegmentationResult.Success -> 100f
        is SegmentationResult.Failure -> 0f
    }
}
