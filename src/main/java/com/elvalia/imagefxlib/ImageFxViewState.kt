/*
 * Holds the effect item list, the changed item's position and a status.
 */
package com.elvalia.imagefxlib

import com.elvalia.japperlib.data.Status
import fx.item.FxItemViewState

data class ImageFxViewState(
    val changedPosition: Int,
    val viewStateListFx: List<FxItemViewState>,
    val status: Status
)
