package com.elvalia.imagefxlib

/**
 * The categories of the light FX list: their names and the list index each one starts at.
 */
data class FilterGroupViewState(
    val groupNames: List<String>,
    val groupStartIndices: List<Int>
) {
    fun getGroupIndex(itemIndex: Int): Int = groupStartIndices.indexOfLast { it <= itemIndex }
}
