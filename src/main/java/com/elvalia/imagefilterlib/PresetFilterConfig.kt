package com.elvalia.imagefilterlib

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * The selection of each tab, as restored on recreation, given by a deep link or returned with a
 * result.
 */
@Parcelize
data class PresetFilterConfig(
    val filterPreset: PresetFilter? = null,
    val glitchPreset: PresetFilter? = null,
    val overlayPreset: PresetFilter? = null,
    val adjustPresets: List<PresetFilter> = emptyList()
) : Parcelable
