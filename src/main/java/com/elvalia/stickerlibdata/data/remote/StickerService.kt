/*
 * Declares the backend endpoints as Retrofit calls, each returning one JSON response parsed by
 * Gson as an RxJava Single.
 */
package com.elvalia.stickerlibdata.data.remote

import com.elvalia.stickerlibdata.data.remote.model.RemoteStickerCategory
import com.elvalia.stickerlibdata.data.remote.model.RemoteStickerCollection
import com.elvalia.stickerlibdata.data.remote.model.RemoteStickerMarketItem
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Url

/**
 * Retrofit builder service can use for fetch sticker from remote service.
 * */
internal interface StickerService {

    @GET("sticker_market.json")
    fun getRemoteStickerMarketItems(): Single<List<RemoteStickerMarketItem>>

    @GET("sticker_categories.json")
    fun getStickerCategories(): Single<List<RemoteStickerCategory>>

    @GET
    fun getCollection(@Url url: String): Single<RemoteStickerCollection>

}
