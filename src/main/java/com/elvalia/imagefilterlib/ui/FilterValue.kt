package com.elvalia.imagefilterlib.ui

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * The value of a filter item: a 0-100 bar position, or a single fixed value for items that have
 * nothing to adjust.
 */
sealed class FilterValue : Parcelable {

    abstract fun copy(): FilterValue

    @Parcelize
    data class Progress(val progress: Float = 100f) : FilterValue() {
        override fun copy(): FilterValue = Progress(progress)
    }

    @Parcelize
    data class Single(val value: Float) : FilterValue() {
        override fun copy(): FilterValue = Single(value)
    }
}
