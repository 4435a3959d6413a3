/*
 * Models a background's state while its segmentation runs and, for CombinedState, while a file
 * download also runs. Each subtype reports a progress value, where Completed counts as 100 and
 * Failed as 0, plus completed, failed and in-progress flags. The mappers and the combined loader
 * wrap each emitted SegmentationResult in a subtype together with the chosen BackgroundItem.
 * SegmentedState, ResultState and ProgressState share identical logic and differ only by type, so
 * a consumer can tell by class which stream produced a state.
 */
package background.segmentation

import com.elvalia.segmentationuilib.views.background.japper.BackgroundItem
import app.files.CombinedResponse
import kotlin.NoWhenBranchMatchedException
import app.segmentation.SegmentationResult

/**
 * item and result mirror the subtype's own properties as plain JVM fields; every subtype passes
 * its values up, and EmptyState passes two nulls.
 */
sealed class BackgroundState(
    @JvmField val item: BackgroundItem?,
    @JvmField val result: SegmentationResult?,
) {

    abstract val backgroundItem: BackgroundItem?

    abstract fun getProgress(): Float

    abstract fun isCompleted(): Boolean

    abstract fun isFailed(): Boolean

    abstract fun isInProgress(): Boolean

    class SegmentedState(
        override val backgroundItem: BackgroundItem,
        val segmentationResult: SegmentationResult,
    ) : BackgroundState(backgroundItem, segmentationResult) {

        /**
         * A Failed run reads as 0, the same as one not started; Progress passes its own value
         * through as a Float.
         */
        override fun getProgress(): Float = when (segmentationResult) {
            is SegmentationResult.Progress -> segmentationResult.progress.toFloat()
            is SegmentationResult.Completed -> 100.0f
            is SegmentationResult.Failed -> 0.0f
        }

        override fun isCompleted(): Boolean {
            return segmentationResult is SegmentationResult.Completed
        }

        override fun isFailed(): Boolean {
            return segmentationResult is SegmentationResult.Failed
        }

        override fun isInProgress(): Boolean {
            return segmentationResult is SegmentationResult.Progress
        }
    }

    class ResultState(
        override val backgroundItem: BackgroundItem,
        val segmentationResult: SegmentationResult,
    ) : BackgroundState(backgroundItem, segmentationResult) {

        override fun getProgress(): Float = when (segmentationResult) {
            is SegmentationResult.Progress -> segmentationResult.progress.toFloat()
            is SegmentationResult.Completed -> 100.0f
            is SegmentationResult.Failed -> 0.0f
        }

        override fun isCompleted(): Boolean {
            return segmentationResult is SegmentationResult.Completed
        }

        override fun isFailed(): Boolean {
            return segmentationResult is SegmentationResult.Failed
        }

        override fun isInProgress(): Boolean {
            return segmentationResult is SegmentationResult.Progress
        }
    }

    /**
     * The constructor is protected on a final class, so only code inside EmptyState can create
     * one.
     */
    class EmptyState protected constructor() : BackgroundState(null, null) {

        /**
         * segmentationResult is a var, so no smart cast applies and the Progress branch casts
         * explicitly; while it is null, as it starts, this throws NoWhenBranchMatchedException
         * instead of returning a value.
         */
        override fun getProgress(): Float = when (segmentationResult ?: throw NoWhenBranchMatchedException()) {
            is SegmentationResult.Progress -> (segmentationResult as SegmentationResult.Progress).progress.toFloat()
            is SegmentationResult.Completed -> 100.0f
            is SegmentationResult.Failed -> 0.0f
        }

        /**
         * These checks read the class's own var, not the base result field, so all three return
         * false until it is set.
         */
        override fun isCompleted(): Boolean {
            return segmentationResult is SegmentationResult.Completed
        }

        override fun isFailed(): Boolean {
            return segmentationResult is SegmentationResult.Failed
        }

        override fun isInProgress(): Boolean {
            return segmentationResult is SegmentationResult.Progress
        }

        override var backgroundItem: BackgroundItem? = null
        var segmentationResult: SegmentationResult? = null
    }

    class CombinedState(
        override val backgroundItem: BackgroundItem,
        val segmentationResult: SegmentationResult,
        val fileBoxMultiResponse: CombinedResponse,
    ) : BackgroundState(backgroundItem, segmentationResult) {

        /**
         * Averages the two parts equally: segmentation Progress 40 with download Loading 0.257
         * gives 25.7, truncated to 25, so (40 + 25) / 2 = 32.5; a Failure on either side counts 0
         * and caps the total at 50.
         */
        override fun getProgress(): Float {
            val segmentationResultProgress = when (segmentationResult) {
                is SegmentationResult.Progress -> segmentationResult.progress.toFloat()
                is SegmentationResult.Completed -> 100.0f
                is SegmentationResult.Failed -> 0.0f
            }

            // The download progress is truncated to whole percent.
            val backgroundRequestProgress = when (fileBoxMultiResponse) {
                is CombinedResponse.Loading -> (100.0f * fileBoxMultiResponse.progress).toInt().toFloat()
                is CombinedResponse.Success -> 100.0f
                is CombinedResponse.Failure -> 0.0f
            }

            return (segmentationResultProgress + backgroundRequestProgress) / 2.0f
        }

        /**
         * Completion needs both parts done, while failure and in-progress each need only one, so
         * segmentation Progress with a download Failure is failed and in progress at once.
         */
        override fun isCompleted(): Boolean {
            return segmentationResult is SegmentationResult.Completed
                    && fileBoxMultiResponse is CombinedResponse.Success
        }

        override fun isFailed(): Boolean {
            return segmentationResult is SegmentationResult.Failed
                    || fileBoxMultiResponse is CombinedResponse.Failure
        }

        override fun isInProgress(): Boolean {
            return segmentationResult is SegmentationResult.Progress
                    || fileBoxMultiResponse is CombinedResponse.Loading
        }
    }

    class ProgressState(
        override val backgroundItem: BackgroundItem,
        val segmentationResult: SegmentationResult,
    ) : BackgroundState(backgroundItem, segmentationResult) {

        override fun getProgress(): Float = when (segmentationResult) {
            is SegmentationResult.Progress -> segmentationResult.progress.toFloat()
            is SegmentationResult.Completed -> 100.0f
            is SegmentationResult.Failed -> 0.0f
        }

        override fun isCompleted(): Boolean {
            return segmentationResult is SegmentationResult.Completed
        }

        override fun isFailed(): Boolean {
            return segmentationResult is SegmentationResult.Failed
        }

        override fun isInProgress(): Boolean {
            return segmentationResult is SegmentationResult.Progress
        }
    }
}
