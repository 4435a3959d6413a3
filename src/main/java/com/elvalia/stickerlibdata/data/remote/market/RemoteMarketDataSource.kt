package com.elvalia.stickerlibdata.data.remote.market

import com.elvalia.stickerlibdata.data.remote.StickerService
import com.elvalia.stickerlibdata.data.remote.model.RemoteStickerMarketItem
import kz.m_2

internal class RemoteMarketDataSource(private val stickerService: StickerService) {

    /**
     * Fetch market item lists from source.
     * */
    fun fetchRemoteMarketItems(): m_2<List<RemoteStickerMarketItem>> {
        return m_2.q { emitter ->

            emitter.c(ArrayList())
            // Exceptions thrown while starting the request take the same error path as a failed
            // response.
            try {
                // Results are dropped once the emitter is disposed, so a late reply never reaches
                // a subscriber that has left.
                stickerService.getRemoteStickerMarketItems()
                    .q(
                        { remoteStickerMarketItems ->
                            if (!emitter.isDisposed) {
                                emitter.c(remoteStickerMarketItems)
                                // Completion follows only a successful fetch; a failure ends the
                                // stream with onError.
                                emitter.onComplete()
                            }
                        },
                        { error ->
                            if (!emitter.isDisposed) {
                                emitter.onError(error)
                            }
                        }
                    )
            } catch (exception: Exception) {
                if (!emitter.isDisposed) {
                    emitter.onError(exception)
                }
            }
        }
    }
}
