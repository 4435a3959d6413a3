/*
 * Pairs the mask item view states with a load status and a changed position.
 */
package com.elvalia.doubleexposurelib.ui

import com.elvalia.japperlib.data.Status
import mask.MaskItemViewState

data class MaskViewState(
    val changedPosition: Int,
    val viewStateListMask: List<MaskItemViewState>,
    val status : Status
)
