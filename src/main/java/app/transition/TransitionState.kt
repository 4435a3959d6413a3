/*
 * Lists the kinds of before/after transition, and each subclass carries the images and timing its
 * animation needs. Because the class is sealed, an exhaustive when must handle every subclass.
 * Three subclasses hold mutable bitmaps that default to null, so they can be created empty and
 * filled in later. The rest are immutable and need every value at construction.
 */
package app.transition

import android.graphics.Bitmap
import mediaload.MediaSource

sealed class TransitionState {

    data class SlideHalfAndBackWithDivider(
        var beforeImageBitmap: Bitmap? = null,
        var afterImageBitmap: Bitmap? = null,
        var dividerWidthInPixel: Float = 0f
    ) : TransitionState()

    /**
     * Unlike SlideHalfAndBackWithDivider, this one takes a placeholder image and start and reverse
     * delays, and its fields cannot be changed after construction.
     */
    data class SlideHalfAndContinueWithDivider(
        val placeholderMediaState: Bitmap?,
        val beforeImageMediaState: Bitmap?,
        val afterImageMediaState: Bitmap?,
        val dividerWidthInPixel: Float,
        val startDelay: Long,
        val reverseDelay: Long
    ) : TransitionState()

    data class ZoomAndSlideWithDivider(
        var beforeImageBitmap: Bitmap? = null,
        var afterImageBitmap: Bitmap? = null,
        var dividerWidthInPixel: Float = 0f
    ) : TransitionState()

    data class ZoomOutWithCircleMask(
        var beforeImageBitmap: Bitmap? = null,
        var afterImageBitmap: Bitmap? = null
    ) : TransitionState()

    data class FadeInFadeOut(
        val placeholderMediaState: Bitmap?,
        val beforeImageMediaState: Bitmap?,
        val afterImageMediaState: Bitmap?,
        val startDelay: Long,
        val reverseDelay: Long
    ) : TransitionState()

    /**
     * This one carries MediaSource values instead of bitmaps, with a list for any number of
     * foreground layers over one background and placeholder.
     */
    data class MultipleImageFadeTransition(
        val placeHolderMediaState: MediaSource,
        val backgroundMediaState: MediaSource,
        val foregroundMediaStates: List<MediaSource>
    ) : TransitionState()
}
