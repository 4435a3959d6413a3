package com.elvalia.filterdatalib.japper.model

/**
 * The catalogue of the filter screen: one list per tab.
 */
data class FilterResponse(
    val filterList: ArrayList<BaseFilterModel> = arrayListOf(),
    val adjustList: ArrayList<BaseFilterModel> = arrayListOf(),
    val glitchList: ArrayList<BaseFilterModel> = arrayListOf(),
    val overlayList: ArrayList<BaseFilterModel> = arrayListOf()
)
