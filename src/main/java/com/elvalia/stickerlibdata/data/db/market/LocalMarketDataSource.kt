package com.elvalia.stickerlibdata.data.db.market

import kz.a_2
import kz.g_2

internal class LocalMarketDataSource(private val stickerMarketDao: StickerMarketDao) {

    /**
     * Completion is signalled only after the DAO insert returns. If the insert throws, onComplete
     * is never reached.
     */
    fun saveStickerMarketEntities(marketEntities: List<StickerMarketEntity>): a_2 {
        return a_2.h { emitter ->
            stickerMarketDao.insertMarketEntities(marketEntities)
            emitter.onComplete()
        }
    }

    /**
     * An existing row with the same key is replaced, and completion follows the insert, as in
     * saveStickerMarketEntities.
     */
    fun saveStickerMarketEntity(marketEntity: StickerMarketEntity): a_2 {
        return a_2.h { emitter ->
            stickerMarketDao.insertMarketEntity(marketEntity)
            emitter.onComplete()
        }.p(
            wz.a_2.b()
        )
    }

    val stickerMarketEntities: g_2<List<StickerMarketEntity>>
        get() {
            return stickerMarketDao.getStickerMarketEntities()
        }
}
