/*
 * Models the display state of one background item as a sealed hierarchy. Each subclass turns a
 * segmentation result into a progress value and three status flags; the file-box subclass also
 * folds in a file download response. Every instance holds only read-only values, so each update
 * arrives as a new instance.
 */
package app.background

import com.elvalia.imagedriplib.view.background.japper.BackgroundItem
import app.files.CombinedResponse
import app.segmentation2.SegmentationResult

sealed class BackgroundItemState(
    open val backgroundItem: BackgroundItem,
    open val segmentationResult: SegmentationResult
) {

    abstract fun getProgress(): Float
    abstract fun isDone(): Boolean

    abstract fun isIdle(): Boolean

    abstract fun isInProgress(): Boolean

    class SegmentingState(
        override val backgroundItem: BackgroundItem,
        override val segmentationResult: SegmentationResult
    ) : BackgroundItemState(backgroundItem, segmentationResult) {

        /**
         * A segmentation Progress passes its own value through. Success counts as 100 and Failure
         * as 0, so a failed item reads as no progress.
         */
        override fun getProgress(): Float {
            return when (val localSegmentationResult = segmentationResult) {
                is SegmentationResult.Progress -> localSegmentationResult.progress.toFloat()
                is SegmentationResult.Success -> 100f
                is SegmentationResult.Failure -> 0f
            }
        }

        override fun isDone(): Boolean = segmentationResult is SegmentationResult.Success

        /**
         * A failed segmentation counts as idle, so exactly one of isDone, isIdle and isInProgress
         * holds for this state.
         */
        override fun isIdle(): Boolean {
            return segmentationResult is SegmentationResult.Failure
        }

        override fun isInProgress(): Boolean {
            return segmentationResult is SegmentationResult.Progress
        }
    }

    class CompletedState(
        override val backgroundItem: BackgroundItem,
        override val segmentationResult: SegmentationResult
    ) : BackgroundItemState(backgroundItem, segmentationResult) {

        /**
         * Reports finished with fixed values, whatever segmentationResult holds, even a Failure.
         */
        override fun getProgress(): Float = 100f

        override fun isDone(): Boolean = true

        override fun isIdle(): Boolean {
            return false
        }

        override fun isInProgress(): Boolean {
            return false
        }
    }

    class FileBoxState(
        override val backgroundItem: BackgroundItem,
        override val segmentationResult: SegmentationResult,
        val fileBoxMultiResponse: CombinedResponse
    ) : BackgroundItemState(backgroundItem, segmentationResult) {

        // Average of the segmentation progress and the download progress
        override fun getProgress(): Float {
            val l = when (val localSegmentationResult = segmentationResult) {
                is SegmentationResult.Progress -> localSegmentationResult.progress.toFloat()
                is SegmentationResult.Success -> 100f
                is SegmentationResult.Failure -> 0f
            }

            // Loading progress is scaled by 100 and truncated to a whole number, so 0.456 becomes
            // 45. With a segmentation Progress of 40, the average below is 42.5.
            val r = when (val response = fileBoxMultiResponse) {
                is CombinedResponse.Loading -> (response.progress.times(100f)).toInt().toFloat()
                is CombinedResponse.Success -> 100f
                is CombinedResponse.Failure -> 0f
            }

            return (l + r) / 2
        }

        override fun isDone(): Boolean {
            return segmentationResult is SegmentationResult.Success && fileBoxMultiResponse is CombinedResponse.Success
        }

        /**
         * Either source failing makes the item idle. Since isInProgress checks the other source, a
         * Failure paired with Loading reports both idle and in progress.
         */
        override fun isIdle(): Boolean {
            return segmentationResult is SegmentationResult.Failure || fileBoxMultiResponse is CombinedResponse.Failure
        }

        override fun isInProgress(): Boolean {
            return segmentationResult is SegmentationResult.Progress || fileBoxMultiResponse is CombinedResponse.Loading
        }
    }
}
