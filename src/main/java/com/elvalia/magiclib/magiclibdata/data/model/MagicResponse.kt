package com.elvalia.magiclib.magiclibdata.data.model

/**
 * The style catalogue: its items and how pro items are offered.
 */
data class MagicResponse(
    val magicItems: List<MagicItem>?,
    val proType: ProType?,
) {

    fun isEmpty(): Boolean = magicItems.isNullOrEmpty()

    companion object {
        fun empty(): MagicResponse = MagicResponse(emptyList(), null)
    }
}
