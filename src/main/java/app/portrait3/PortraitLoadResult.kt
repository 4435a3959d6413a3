/*
 * Models a portrait's load state as one of three variants that all answer the same four questions:
 * failed, in progress, completed and percent progress. SegmentedState reads only the segmentation
 * result, CompletedState answers with fixed values, and CombinedState blends segmentation with a
 * download response. Callers can therefore query any variant the same way.
 */
package app.portrait3

import com.elvalia.portraitlib.view.portrait.japper.PortraitItem
import app.files.CombinedResponse
import segmentation2.SegmentationResult

sealed class PortraitLoadResult(
    open val portraitItem: PortraitItem,
    open val segmentationResult: SegmentationResult
) {
    class SegmentedState(
        override val portraitItem: PortraitItem,
        override val segmentationResult: SegmentationResult
    ) : PortraitLoadResult(portraitItem, segmentationResult) {
        /**
         * Maps the segmentation result onto a percentage: raw progress is passed through, success
         * gives 100 and error gives 0. As a when expression it must cover every SegmentationResult
         * subtype, so adding a subtype breaks compilation here.
         */
        override fun getProgress() = when (segmentationResult) {
            is SegmentationResult.Progress -> {
                segmentationResult.progress.toFloat()
            }

            is SegmentationResult.Success -> {
                100f
            }

            is SegmentationResult.Error -> {
                0f
            }
        }

        override fun isCompleted() = segmentationResult is SegmentationResult.Success

        override fun isFailed() = segmentationResult is SegmentationResult.Error

        override fun isInProgress() = segmentationResult is SegmentationResult.Progress
    }

    class CompletedState(
        override val portraitItem: PortraitItem,
        override val segmentationResult: SegmentationResult
    ) : PortraitLoadResult(portraitItem, segmentationResult) {
        override fun getProgress() = 100f

        override fun isCompleted() = true

        override fun isFailed() = false

        override fun isInProgress() = false
    }

    class CombinedState(
        override val portraitItem: PortraitItem,
        override val segmentationResult: SegmentationResult,
        val fileBoxMultiResponse: CombinedResponse
    ) : PortraitLoadResult(portraitItem, segmentationResult) {
        // Average of the segmentation progress and the download progress.
        override fun getProgress(): Float {
            val segmentationProgress = when (segmentationResult) {
                is SegmentationResult.Progress -> {
                    segmentationResult.progress.toFloat()
                }

                is SegmentationResult.Success -> {
                    100f
                }

                is SegmentationResult.Error -> {
                    0f
                }
            }

            // A Loading fraction is scaled to a percentage and truncated, so 0.555 becomes 55.5
            // and then 55. With segmentation at 40, the average below gives 47.5.
            val downloadProgress = when (fileBoxMultiResponse) {
                is CombinedResponse.Loading -> {
                    (fileBoxMultiResponse.progress * 100f).toInt().toFloat()
                }

                is CombinedResponse.Success -> {
                    100f
                }

                is CombinedResponse.Failure -> {
                    0f
                }
            }

            return (segmentationProgress + downloadProgress) / 2f
        }

        /**
         * Completed only when both the segmentation and the download have succeeded.
         */
        override fun isCompleted() = segmentationResult is SegmentationResult.Success
                && fileBoxMultiResponse is CombinedResponse.Success

        /**
         * Failure on either side counts, so isFailed and isInProgress can both be true, for
         * example with a segmentation error while the download is still loading.
         */
        override fun isFailed() = segmentationResult is SegmentationResult.Error
                || fileBoxMultiResponse is CombinedResponse.Failure

        override fun isInProgress() = segmentationResult is SegmentationResult.Progress
                || fileBoxMultiResponse is CombinedResponse.Loading
    }

    abstract fun isFailed(): Boolean
    abstract fun isInProgress(): Boolean
    abstract fun isCompleted(): Boolean
    abstract fun getProgress(): Float
}
