/*
 * Builds one shared Retrofit client for the sticker backend on first access of the object and
 * exposes the generated StickerService that the remote data sources use.
 */
package com.elvalia.stickerlibdata.data.remote

import app.core.AppVersionProvider
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Entry point for get related service for fetching actions.
 * */
internal object ServiceProvider {
    /**
     * Ends in a slash so relative endpoint paths such as "sticker_market.json" resolve beneath
     * v2/.
     */
    val API_URL: String = "${AppVersionProvider.baseUrl}/stickerkeyboard/v2/"
    const val API_DIRECTORY_COLLECTIONS = "collection/"

    private val okhttpBuilder = OkHttpClient.Builder()

    /**
     * The RxJava2 adapter lets endpoints return Single, and Gson parses the JSON bodies.
     */
    private val stickerServiceBuilder: Retrofit = Retrofit.Builder()
        .client(okhttpBuilder.build())
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .addConverterFactory(GsonConverterFactory.create())
        .baseUrl(API_URL)
        .build()

    /**
     * Can use for fetch sticker items.
     * */
    val stickerService: StickerService = stickerServiceBuilder
        .create(StickerService::class.java)

}
