package com.elvalia.imagefxlib

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * What the light FX screen keeps over recreation: the selected FX, the alpha seek bar progress
 * and the overlay matrix. requestData selects the same FX with the same alpha again.
 */
@Parcelize
class ImageFxFragmentSavedState(
    private var fxId: String? = null,
    private var progress: Int? = null,
    private var overlayMatrixValues: FloatArray? = null
) : Parcelable {

    val requestData: ImageFxRequestData?
        get() = fxId?.let { ImageFxRequestData(null, it, progress) }

    fun getFxId(): String? = fxId

    fun setFxId(fxId: String?) {
        this.fxId = fxId
    }

    fun setProgress(progress: Int) {
        this.progress = progress
    }

    /**
     * The overlay view reuses its array, so a copy is kept.
     */
    fun setOverlayMatrixValues(matrixValues: FloatArray) {
        overlayMatrixValues = matrixValues.copyOf()
    }

    fun getOverlayMatrixValues(): FloatArray? = overlayMatrixValues
}
