/*
 * Describes the combined loading state of a poster item as a sealed family. BasicResult joins
 * segmentation and GPU image loading, FullResult adds the file download response, and EmptyResult
 * stands for no item. Each subtype reports an averaged percentage and three checks: success,
 * failure and in progress, all derived from the states it holds. The constructor parameters are
 * only stored privately, so callers read the overridden item and gpuImageLoadResult.
 */
package app.poster

import com.elvalia.imageposterlib.japper.BaseItem
import app.gpuimage.LoadState
import app.files.CombinedResponse
import app.mask3.SegmentationState

sealed class PosterItemResult(
    private val resultItem: BaseItem?,
    private val resultSegmentation: SegmentationState?,
    private val resultGpuImageLoad: LoadState?
) {

    abstract val item: BaseItem?

    abstract val gpuImageLoadResult: LoadState?

    abstract fun getProgress(): Float

    abstract fun isSuccess(): Boolean

    abstract fun isFailed(): Boolean

    abstract fun isInProgress(): Boolean

    class BasicResult(
        override val item: BaseItem,
        val segmentationResult: SegmentationState,
        override val gpuImageLoadResult: LoadState
    ) : PosterItemResult(item, segmentationResult, gpuImageLoadResult) {
        /**
         * Averages two 0 to 100 scores. Segmentation Progress 40 and GPU Running 80 give (40 + 80)
         * / 2 = 60; an Error counts as 0 and a finished state as 100.
         */
        override fun getProgress(): Float {
            val segmentationProgress = when (segmentationResult) {
                is SegmentationState.Progress -> segmentationResult.progress.toFloat()
                is SegmentationState.Segmented -> 100f
                is SegmentationState.Error -> 0f
            }

            val gpuImageLoaderProgress = when (gpuImageLoadResult) {
                is LoadState.Error -> 0f
                is LoadState.Running -> gpuImageLoadResult.progress.toFloat()
                is LoadState.Success -> 100f
            }

            return (segmentationProgress + gpuImageLoaderProgress) / 2
        }

        override fun isSuccess(): Boolean {
            return segmentationResult is SegmentationState.Segmented &&
                gpuImageLoadResult is LoadState.Success
        }

        /**
         * Success needs both parts finished, but one failing part is enough here, so an Error next
         * to a Running state makes isFailed and isInProgress both true.
         */
        override fun isFailed(): Boolean {
            return segmentationResult is SegmentationState.Error ||
                gpuImageLoadResult is LoadState.Error
        }

        override fun isInProgress(): Boolean {
            return segmentationResult is SegmentationState.Progress ||
                gpuImageLoadResult is LoadState.Running
        }
    }

    class FullResult(
        override val item: BaseItem,
        val segmentationResult: SegmentationState,
        override val gpuImageLoadResult: LoadState,
        val fileBoxMultiResponse: CombinedResponse
    ) : PosterItemResult(item, segmentationResult, gpuImageLoadResult) {
        override fun getProgress(): Float {
            val segmentationProgress = when (segmentationResult) {
                is SegmentationState.Progress -> segmentationResult.progress.toFloat()
                is SegmentationState.Segmented -> 100f
                is SegmentationState.Error -> 0f
            }

            // The download progress is multiplied by 100 and truncated to a whole number, so 0.456
            // gives 45 before the three-way average.
            val fileBoxProgress = when (fileBoxMultiResponse) {
                is CombinedResponse.Success -> 100f
                is CombinedResponse.Failure -> 0f
                is CombinedResponse.Loading -> (fileBoxMultiResponse.progress * 100).toInt().toFloat()
            }

            val gpuImageLoaderProgress = when (gpuImageLoadResult) {
                is LoadState.Error -> 0f
                is LoadState.Running -> gpuImageLoadResult.progress.toFloat()
                is LoadState.Success -> 100f
            }

            // Each of the three parts weighs a third. Segmented, Loading 0.5 and Success give (100
            // + 50 + 100) / 3, about 83.3.
            return (segmentationProgress + fileBoxProgress + gpuImageLoaderProgress) / 3
        }

        override fun isSuccess(): Boolean {
            return segmentationResult is SegmentationState.Segmented &&
                fileBoxMultiResponse is CombinedResponse.Success &&
                gpuImageLoadResult is LoadState.Success
        }

        /**
         * As in BasicResult, isFailed and isInProgress can both be true, for example with a
         * download Failure while segmentation is still in Progress.
         */
        override fun isFailed(): Boolean {
            return segmentationResult is SegmentationState.Error ||
                fileBoxMultiResponse is CombinedResponse.Failure ||
                gpuImageLoadResult is LoadState.Error
        }

        override fun isInProgress(): Boolean {
            return segmentationResult is SegmentationState.Progress ||
                fileBoxMultiResponse is CombinedResponse.Loading ||
                gpuImageLoadResult is LoadState.Running
        }
    }

    /**
     * With no item it reports completion: 100 percent, success, and neither failed nor in
     * progress.
     */
    class EmptyResult : PosterItemResult(null, null, null) {
        override val item: BaseItem? = null
        override val gpuImageLoadResult: LoadState? = null
        override fun getProgress(): Float {
            return 100f
        }

        override fun isSuccess(): Boolean {
            return true
        }

        override fun isFailed(): Boolean {
            return false
        }

        override fun isInProgress(): Boolean {
            return false
        }
    }
}
