package com.elvalia.filterdatalib.japper.model

import nj.FilterLoadingState

/**
 * A filter, glitch, overlay or adjust item of the catalogue. A model is ready to render once its
 * loader has set it to FilterLoadingState.Loading (see ToneCurveFilterLoader).
 */
abstract class BaseFilterModel {
    abstract val filterId: String
    abstract val filterDataType: String
    abstract var filterName: String
    abstract var filterMetaData: FilterMetaDataModel
    abstract var filterLoadingState: FilterLoadingState?
    abstract var filterPreviewUrl: String?
    abstract var availableType: AvailableType
    abstract var filterBackgroundHex: String?
    abstract var filterForegroundHex: String?
    abstract var origin: Origin

    val isSuccess: Boolean
        get() = filterLoadingState == FilterLoadingState.Loading
}
