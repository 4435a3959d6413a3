package com.elvalia.imagedriplib.view.background

import lm.BackgroundItemViewState

/**
 * Sent once the selected background has finished loading.
 */
class BackgroundLoadedState(val backgroundItemViewState: BackgroundItemViewState)
