package com.elvalia.doubleexposurelib.ui

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * What the fragment keeps across recreation: the mask placement and the id of the selected mask.
 */
@Parcelize
data class DoubleExposureFragmentSavedState(
    var maskMatrixValues: FloatArray? = null,
    var maskFileName: String? = null
) : Parcelable
