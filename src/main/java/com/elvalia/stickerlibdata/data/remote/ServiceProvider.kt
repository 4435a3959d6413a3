package com.elvalia.stickerlibdata.data.remote

import app.core.AppVersionProvider
import g60.g_2
import h60.a_2
import okhttp3.OkHttpClient
import retrofit2.Retrofit

/**
 * Entry point for get related service for fetching actions.
 * */
internal object ServiceProvider {
    /**
     * Must end with a slash: Retrofit rejects a base URL without one, and relative paths such as
     * sticker_market.json resolve under v2 only with it.
     */
    val API_URL: String = "${AppVersionProvider.baseUrl}/stickerkeyboard/v2/"
    /**
     * Appended to API_URL when collection paths are built, so it keeps its own trailing slash.
     */
    const val API_DIRECTORY_COLLECTIONS = "collection/"

    private val okhttpBuilder = OkHttpClient.Builder()

    private val stickerServiceBuilder: Retrofit = Retrofit.Builder()
        .g(okhttpBuilder.build())
        .a(g_2.d())
        .b(a_2.f())
        .baseUrl(API_URL)
        .build()

    /**
     * Can use for fetch sticker items.
     * */
    val stickerService: StickerService = stickerServiceBuilder
        .create(StickerService::class.java)

}
