/*
 * Poster list view state: the items, their load status, and the last changed position, with -1
 * meaning none.
 */
package com.elvalia.imageposterlib.ui

import com.elvalia.japperlib.data.Status
import app.poster2.PosterItemViewState

data class PosterViewState(
    val changedPosition: Int,
    val itemViewStateList: List<PosterItemViewState>,
    val status: Status
)
