/*
 * Describes a mask's status. Each subclass derives a progress value and success, error and
 * in-progress flags. MaskEmpty is a finished state with no item. MaskLoaded reads only the
 * processor result. MaskCombined also folds in the download response, and its flags are not
 * exclusive: isError and isInProgress can both be true.
 */
package app.hdr

import app.files.CombinedResponse
import com.elvalia.doubleexposurelib.japper.MaskItem
import evnotra.MaskResult

/**
 * The constructor values are stored privately and never read here; subclasses expose their own
 * public copies.
 */
sealed class MaskState(private val maskItem: MaskItem?, private val hdrResult: MaskResult?) {
    abstract val progress: Float

    abstract val isSuccess: Boolean
    abstract val isError: Boolean
    abstract val isInProgress: Boolean

    abstract val item: MaskItem?

    class MaskEmpty : MaskState(null, null) {
        // Reports full progress and success, so an empty state reads as complete.
        override val progress: Float
            get() = 100.0f

        override val isSuccess: Boolean
            get() = true

        override val isError: Boolean
            get() = false

        override val isInProgress: Boolean
            get() = false

        override val item: MaskItem?
            get() = null
    }

    class MaskCombined(
        val maskItem: MaskItem,
        val hdrResult: MaskResult,
        val fileBoxMultiResponse: CombinedResponse
    ) : MaskState(maskItem, hdrResult) {

        // Average of the filter progress and the download progress
        override val progress: Float
            get() {
                // Processor progress is taken as given; success counts as 100 and failure as 0.
                val value1 = when (hdrResult) {
                    is MaskResult.MaskProgress -> hdrResult.progress.toFloat()
                    is MaskResult.MaskSuccess -> 100.0f
                    is MaskResult.MaskFailure -> 0.0f
                }

                // The download fraction is scaled by 100 and truncated, so 0.456 becomes 45.
                val value2 = when (fileBoxMultiResponse) {
                    is CombinedResponse.Loading -> (fileBoxMultiResponse.progress * 100.0f).toInt()
                        .toFloat()
                    is CombinedResponse.Success -> 100.0f
                    is CombinedResponse.Failure -> 0.0f
                }

                // For example, processor success (100) and download 45 give 72.5.
                return (value1 + value2) / 2
            }

        /**
         * Success needs both sides to have succeeded.
         */
        override val isSuccess: Boolean
            get() = hdrResult is MaskResult.MaskSuccess && fileBoxMultiResponse is CombinedResponse.Success

        /**
         * A failure on either side marks an error even while the other side is still running.
         */
        override val isError: Boolean
            get() = hdrResult is MaskResult.MaskFailure || fileBoxMultiResponse is CombinedResponse.Failure

        override val isInProgress: Boolean
            get() = hdrResult is MaskResult.MaskProgress || fileBoxMultiResponse is CombinedResponse.Loading

        override val item: MaskItem
            get() = maskItem
    }

    class MaskLoaded(
        val maskItem: MaskItem,
        val hdrResult: MaskResult
    ) : MaskState(maskItem, hdrResult) {

        /**
         * Same mapping as the processor half of MaskCombined, without any download part.
         */
        override val progress: Float
            get() = when (hdrResult) {
                is MaskResult.MaskProgress -> hdrResult.progress.toFloat()
                is MaskResult.MaskSuccess -> 100.0f
                is MaskResult.MaskFailure -> 0.0f
            }

        override val isSuccess: Boolean
            get() = hdrResult is MaskResult.MaskSuccess

        override val isError: Boolean
            get() = hdrResult is MaskResult.MaskFailure

        override val isInProgress: Boolean
            get() = hdrResult is MaskResult.MaskProgress

        override val item: MaskItem
            get() = maskItem

    }
}
