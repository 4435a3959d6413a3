package com.elvalia.stickerlibdata.data.db

import rxjava.Completable

fun StickerKeyboardDatabase.clearStickerDatabase(): Completable {
    // Nothing runs until subscription, and these three clears share no enclosing transaction.
    return Completable.create {
        stickerCategoryDao.clearStickerCategories()
        talvaTecDao.clearStickerCollections()
        stickerMarketDao.clearStickerMarketEntities()
        it.onComplete()
    }
}
