/*
 * A ratio list entry and its immutable selection flag.
 */
package com.elvalia.aspectratiorecyclerviewlib.aspectratio.model

data class AspectRatioItem(val aspectRatio: AspectRatio)

data class AspectRatioItemViewState(val aspectRatioItem: AspectRatioItem, val isSelected: Boolean)
