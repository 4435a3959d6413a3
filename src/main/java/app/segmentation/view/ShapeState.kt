/*
 * Models a shape's UI state while its segmentation and, optionally, its file download run.
 * EmptyState applies before any shape is set, ProcessingState tracks segmentation alone, and
 * CompletedState adds the combined file response. Each subclass derives progress and its loading,
 * failed and completed flags from the results it holds.
 */
package app.segmentation.view

import app.files.CombinedResponse
import app.segmentation.SegmentationResult
import com.elvalia.segmentationuilib.views.spiral.japper.Shape

sealed class ShapeState(
    open val shape: Shape?,
    open val segmentationResult: SegmentationResult?
) {
    /**
     * Reports progress 100 while also counting as loading. shape is a var here so it can be set
     * later, while segmentationResult stays null.
     */
    class EmptyState : ShapeState(null, null) {
        override var shape: Shape? = null

        override val progress: Float
            get() = 100f
        override val isLoading: Boolean
            get() = true
        override val isFailed: Boolean
            get() = false
        override val isCompleted: Boolean
            get() = false
    }

    class ProcessingState(
        val shape2: Shape,
        val segmentationResult2: SegmentationResult
    ) : ShapeState(shape2, segmentationResult2) {

        /**
         * A Completed result counts as 100 and a Failed result as 0; Progress passes its own value
         * through.
         */
        override val progress: Float
            get() = when (val segmentationResultX = segmentationResult2) {
                is SegmentationResult.Progress -> {
                    segmentationResultX.progress.toFloat()
                }
                is SegmentationResult.Completed -> {
                    100f
                }
                is SegmentationResult.Failed -> {
                    0f
                }
            }
        override val isLoading: Boolean
            get() = segmentationResult2 is SegmentationResult.Progress
        override val isFailed: Boolean
            get() = segmentationResult2 is SegmentationResult.Failed
        override val isCompleted: Boolean
            get() = segmentationResult2 is SegmentationResult.Completed

    }

    class CompletedState(
        val shape4: Shape,
        val segmentationResult3: SegmentationResult,
        val fileBoxMultiResponse: CombinedResponse
    ) : ShapeState(shape4, segmentationResult3) {

        override val progress: Float
            get() {
                val progressSegmentation = when (val segmentationResultX = segmentationResult3) {
                    is SegmentationResult.Progress -> {
                        segmentationResultX.progress.toFloat()
                    }
                    is SegmentationResult.Completed -> {
                        100f
                    }
                    is SegmentationResult.Failed -> {
                        0f
                    }
                }

                // Loading progress is scaled by 100 and truncated to a whole number, so 0.456
                // becomes 45.
                val progressFileBox = when (val fileBoxMultiResponseX = fileBoxMultiResponse) {
                    is CombinedResponse.Loading -> {
                        (fileBoxMultiResponseX.progress * 100).toInt().toFloat()
                    }
                    is CombinedResponse.Success -> {
                        100f
                    }
                    is CombinedResponse.Failure -> {
                        0f
                    }
                }

                // Both parts weigh equally; segmentation at 80 and download at 45 gives 62.5.
                return (progressSegmentation + progressFileBox) / 2
            }
        /**
         * Loading or failed on either side is enough, so Progress with Failure is loading and
         * failed at once; completed needs both sides done.
         */
        override val isLoading: Boolean
            get() = segmentationResult3 is SegmentationResult.Progress || fileBoxMultiResponse is CombinedResponse.Loading
        override val isFailed: Boolean
            get() = segmentationResult3 is SegmentationResult.Failed || fileBoxMultiResponse is CombinedResponse.Failure
        override val isCompleted: Boolean
            get() = segmentationResult3 is SegmentationResult.Completed && fileBoxMultiResponse is CombinedResponse.Success
    }

    abstract val progress: Float
    abstract val isLoading: Boolean
    abstract val isFailed: Boolean
    abstract val isCompleted: Boolean
}
