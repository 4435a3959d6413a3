package com.elvalia.stickerlibdata.data.asset.model

import com.elvalia.stickerlibdata.data.TalvaTec

/**
 * A collection shipped in the app's assets.
 */
data class AssetTalvaTec(
    override val collectionId: Int,
    override val isPremium: Boolean,
    val collectionName: String,
    val stickerPaths: List<String>
) : TalvaTec {

    companion object {
        fun empty(): AssetTalvaTec = AssetTalvaTec(-1, false, "", emptyList())
    }
}
