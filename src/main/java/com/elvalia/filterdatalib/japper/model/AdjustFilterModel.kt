package com.elvalia.filterdatalib.japper.model

import com.google.gson.annotations.SerializedName
import nj.FilterLoadingState

/**
 * An adjustment (brightness, contrast, ...) or a plain effect that needs no file: filterName names
 * the effect.
 */
data class AdjustFilterModel(
    @SerializedName("id")
    override val filterId: String,

    @SerializedName("dataType")
    override val filterDataType: String,

    @SerializedName("name")
    override var filterName: String,

    @SerializedName("metadata")
    override var filterMetaData: FilterMetaDataModel,

    override var filterLoadingState: FilterLoadingState? = FilterLoadingState.Idle,

    @SerializedName("iconUrl")
    override var filterPreviewUrl: String? = null,

    @SerializedName("pro")
    override var availableType: AvailableType = AvailableType.FREE,

    @SerializedName("bgHex")
    override var filterBackgroundHex: String? = null,

    @SerializedName("fgHex")
    override var filterForegroundHex: String? = null,

    override var origin: Origin = Origin.ASSET
) : BaseFilterModel()
