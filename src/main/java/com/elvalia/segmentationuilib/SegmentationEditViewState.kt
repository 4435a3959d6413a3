package com.elvalia.segmentationuilib

import android.view.View

/**
 * What the edit screen shows: the editing controls once segmentation has completed, and the
 * loading overlay while a result is being rendered.
 */
data class SegmentationEditViewState(
    val segUiVisible: Boolean = false,
    val previewLoading: Boolean = false
) {

    fun getSegUiVisibility(): Int = if (segUiVisible) View.VISIBLE else View.INVISIBLE

    fun getMainLoadingVisibility(): Int = if (segUiVisible) View.GONE else View.VISIBLE

    fun getPreviewLoadingVisibility(): Int = if (previewLoading) View.VISIBLE else View.GONE
}
