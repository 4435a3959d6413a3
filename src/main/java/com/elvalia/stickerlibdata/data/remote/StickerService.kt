package com.elvalia.stickerlibdata.data.remote

import com.elvalia.stickerlibdata.data.remote.model.RemoteStickerCategory
import com.elvalia.stickerlibdata.data.remote.model.RemoteTalvaTec
import com.elvalia.stickerlibdata.data.remote.model.RemoteStickerMarketItem
import i60.f_2
import i60.y_2
import kz.s_2

/**
 * Retrofit builder service can use for fetch sticker from remote service.
 * */
internal interface StickerService {

    @f_2("sticker_market.json")
    fun getRemoteStickerMarketItems(): s_2<List<RemoteStickerMarketItem>>

    @f_2("sticker_categories.json")
    fun getStickerCategories(): s_2<List<RemoteStickerCategory>>

    /**
     * Callers pass a full address that already begins with API_URL; RemoteCollectionDataSource
     * builds it from the collection metadata.
     */
    @f_2
    fun getCollection(@y_2 url: String): s_2<RemoteTalvaTec>

}
