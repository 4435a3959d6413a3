/*
 * Declares a Room database that exposes one FontRepository DAO.
 */
package com.elvalia.fontslib.db

import androidx.room.RoomDatabase
import font.data.FontRepository

abstract class SavedFontDatabase : RoomDatabase() {

    abstract fun savedFontDao(): FontRepository
}
