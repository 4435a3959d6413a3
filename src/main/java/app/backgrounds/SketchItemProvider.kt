/*
 * Builds a new list of background view states, pairing each item URL with its icon URL by index.
 * Each call returns a fresh list.
 */
package app.backgrounds

import sketchitem.SketchBackgroundItemViewState

object SketchItemProvider {
    fun buildStates(): ArrayList<SketchBackgroundItemViewState> {
        val viewStateList = arrayListOf<SketchBackgroundItemViewState>()
        // zip stops at the shorter list, giving 30 pairs with the current URL lists.
        SketchBackgroundUrls.itemUrls.zip(SketchBackgroundUrls.iconUrls).forEach { (itemUrl, iconUrl) ->
            SketchBackgroundItemViewState(
                imageUrl = itemUrl,
                iconUrl = iconUrl
            ).apply { viewStateList.add(this) }
        }
        return viewStateList
    }
}
