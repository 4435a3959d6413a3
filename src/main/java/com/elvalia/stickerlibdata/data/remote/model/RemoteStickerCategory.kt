package com.elvalia.stickerlibdata.data.remote.model

import android.os.Parcelable
import com.elvalia.stickerlibdata.data.common.model.CollectionMetadata
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * One entry of sticker_categories.json.
 */
@Parcelize
data class RemoteStickerCategory(
    val categoryId: String,
    val collectionMetadataList: List<CollectionMetadata>,
    val categoryName: String,
    val iconUrl: String,
    val categoryIndex: Int,
    val displayType: String,
    val spanCount: Int,
    @SerializedName("abGroup")
    val aBGroup: List<String>?,
    val availableAppTypes: List<String>?
) : Parcelable
