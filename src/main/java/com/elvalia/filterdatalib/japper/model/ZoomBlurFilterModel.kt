/*
 * Holds one zoom blur filter's data as a data class that overrides the properties of
 * BaseFilterModel. Most properties carry a c_2 key, but loading state, type container and origin
 * carry none; loading state starts as Idle, and the preview URL and colour hexes start as null.
 */
package com.elvalia.filterdatalib.japper.model

import ke.c_2
import loading.FilterLoadingState

data class ZoomBlurFilterModel(

    @c_2("id")
    override val filterId: String,

    @c_2("dataType")
    override val filterDataType: String,

    @c_2("name")
    override var filterName: String,

    @c_2("metadata")
    override var filterMetaData: FilterMetaDataModel,

    override var filterLoadingState: FilterLoadingState? = FilterLoadingState.Idle,

    override var filterTypeContainer: FilterTypeContainer?,

    @c_2("iconUrl")
    override var filterPreviewUrl: String? = null,

    @c_2("pro")
    override var availableType: AvailableType,

    @c_2("bgHex")
    override var filterBackgroundHex: String? = null,

    @c_2("fgHex")
    override var filterForegroundHex: String? = null,

    override var origin: Origin

) : BaseFilterModel() {
}
