/*
 * Holds the drip items, the catalogue status and the index of the last changed item.
 */
package com.elvalia.imagedriplib.view.drip

import app.bralania.DripStyleViewState
import com.elvalia.japperlib.data.Status

data class DripViewState(
    val changedPosition: Int,
    val viewStateListDrip: List<DripStyleViewState>,
    val status: Status
)
