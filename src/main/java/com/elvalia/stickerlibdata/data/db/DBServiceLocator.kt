/*
 * Keeps one Room database per process, built on first request and then reused, and adds an
 * extension that empties its three tables. The builder attaches ClearPreferencesCallback and
 * allows destructive migration, so a database Room cannot migrate is rebuilt empty and the stored
 * preferences are wiped along with it.
 */
package com.elvalia.stickerlibdata.data.db

import android.content.Context
import androidx.room.Room
import io.reactivex.Completable

/**
 * Holds the one sticker keyboard database of the process.
 */
object DBServiceLocator {

    private const val DATABASE_NAME = "sticker_keyboard_database"

    @Volatile
    private var database: StickerKeyboardDatabase? = null

    fun getDatabase(context: Context): StickerKeyboardDatabase {
        // The second null check inside the lock stops two threads that both saw null from building
        // two databases; @Volatile makes the finished instance visible to every thread.
        return database ?: synchronized(this) {
            database ?: Room.databaseBuilder(
                context.applicationContext,
                StickerKeyboardDatabase::class.java,
                DATABASE_NAME
            )
                .addCallback(ClearPreferencesCallback(context))
                .fallbackToDestructiveMigration(true)
                .build()
                .also { database = it }
        }
    }
}

fun StickerKeyboardDatabase.clearStickerDatabase(): Completable {
    // The three deletes run only when the Completable is subscribed, and again on each
    // subscription; an exception from a DAO reaches the subscriber as onError.
    return Completable.create {
        stickerCategoryDao.clearStickerCategories()
        stickerCollectionDao.clearStickerCollections()
        stickerMarketDao.clearStickerMarketEntities()
        it.onComplete()
    }
}
