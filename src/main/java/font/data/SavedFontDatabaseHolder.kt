/*
 * Lazily builds one Room database for the app, named from the package name; if Room lacks a
 * migration path it drops and recreates the data.
 */
package font.data

import android.content.Context
import androidx.room.Room
import com.elvalia.fontslib.db.SavedFontDatabase

object SavedFontDatabaseHolder {

    private var database: SavedFontDatabase? = null

    fun getDatabase(context: Context): SavedFontDatabase {
        // Only the first caller's context is used to build it; contexts passed on later calls are
        // ignored.
        if (database == null) {
            database =
                Room.databaseBuilder(context, SavedFontDatabase::class.java, "${context.packageName}_saved_font_db")
                    .fallbackToDestructiveMigration()
                    .build()
        }

        return database!!
    }
}
