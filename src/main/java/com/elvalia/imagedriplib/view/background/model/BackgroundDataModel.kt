/*
 * Pairs one background item with the Origin telling where it came from.
 */
package com.elvalia.imagedriplib.view.background.model

import com.elvalia.imagedriplib.view.background.japper.BackgroundItem
import com.elvalia.imagedriplib.view.main.model.Origin

class BackgroundDataModel(val background: BackgroundItem, val origin: Origin)
