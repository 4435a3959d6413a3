/*
 * Pairs a portrait item with its origin. empty() builds the none entry that is not loaded from the
 * catalogue.
 */
package com.elvalia.portraitlib.view.portrait.model

import com.elvalia.portraitlib.view.main.model.Origin
import com.elvalia.portraitlib.view.portrait.japper.PortraitItem

data class PortraitDataModel(
    val portrait: PortraitItem,
    val origin: Origin
) {
    companion object {
        /**
         * The none item: an empty portrait with origin NONE.
         */
        fun empty(): PortraitDataModel {
            return PortraitDataModel(PortraitItem.empty(), Origin.NONE)
        }
    }
}
