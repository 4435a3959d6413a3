/*
 * Room callback that, whenever Room discards and rebuilds the database during a destructive
 * migration, also wipes all data held by StickerKeyboardPreferences.
 */
package com.elvalia.stickerlibdata.data.db

import android.content.Context

import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase

import com.elvalia.stickerlibdata.data.preferences.StickerKeyboardPreferences

internal class ClearPreferencesCallback(private val context: Context) : RoomDatabase.Callback() {
    override fun onDestructiveMigration(db: SupportSQLiteDatabase) {
        super.onDestructiveMigration(db)
        StickerKeyboardPreferences(context.applicationContext).clearAllData()
    }
}
