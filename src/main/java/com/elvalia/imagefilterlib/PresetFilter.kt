package com.elvalia.imagefilterlib

import android.os.Parcelable
import com.elvalia.imagefilterlib.ui.FilterValue
import kotlinx.parcelize.Parcelize

/**
 * A filter to select when the screen opens; a null value keeps the filter's default.
 */
@Parcelize
data class PresetFilter(
    val filterId: String,
    val filterValue: FilterValue? = null
) : Parcelable
