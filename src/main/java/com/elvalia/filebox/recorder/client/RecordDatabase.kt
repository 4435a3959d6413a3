/*
 * Declares a Room database type that hands out a RecordDao.
 */
package com.elvalia.filebox.recorder.client

import androidx.room.RoomDatabase
import app.cache.RecordDao

abstract class RecordDatabase : RoomDatabase() {

    abstract fun recordDao(): RecordDao
}
