package ui.state

import app.poster2.PosterItemViewState

/**
 * View state holder for item
 */
class ItemViewStateHolder(
        val itemViewState: PosterItemViewState
)
