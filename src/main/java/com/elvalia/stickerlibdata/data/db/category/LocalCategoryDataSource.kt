/*
 * Wraps the category DAO. Reads pass straight through, while writes are wrapped in Completables so
 * they run only when subscribed, and any exception from the DAO reaches subscribers as an error.
 */
package com.elvalia.stickerlibdata.data.db.category

import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.schedulers.Schedulers

class LocalCategoryDataSource(private val stickerCategoryDao: StickerCategoryDao) {

    fun getStickerCategories(): Flowable<List<StickerCategoryEntity>> {
        return stickerCategoryDao.getStickerCategories()
    }

    fun getStickerCategory(categoryId: String): List<StickerCategoryEntity> {
        return stickerCategoryDao.getCategory(categoryId)
    }

    fun isCategoriesEmpty(): Boolean {
        // A count of zero means empty, and the <= also treats any negative count as empty.
        return stickerCategoryDao.getCategoryCount() <= 0
    }

    fun saveStickerCategories(stickerCategories: List<StickerCategoryEntity>): Completable {
        // No scheduler is set here, so the clear-and-insert runs on whichever thread subscribes,
        // unlike the single-category save below.
        return Completable.create {
            stickerCategoryDao.clearAndInsertCategories(stickerCategories)
            it.onComplete()
        }
    }

    fun saveStickerCategory(stickerCategory: StickerCategoryEntity): Completable {
        return Completable.create {
            stickerCategoryDao.insertCategory(stickerCategory)
            it.onComplete()
        }.subscribeOn(Schedulers.io())
    }
}
