/*
 * Lazily creates one Room RecordDatabase and wraps it in a RecordRepositoryImpl, handing the same
 * ItemStore to every later caller. The database allows destructive migration, and its callback
 * reports each such reset through FileBox.report.
 */
package app.cache

import android.content.Context
import app.data.ItemStore
import app.files.FileBox
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import com.elvalia.filebox.recorder.client.RecordDatabase
import java.sql.SQLWarning

object RecordRepositoryProvider {

    private var repository: ItemStore? = null

    /**
     * Builds the database and the repository on first use and reuses them afterwards.
     * */
    fun getRepository(context: Context): ItemStore {
        if (repository == null) {
            var builder = Room.databaseBuilder(
                context,
                RecordDatabase::class.java,
                context.packageName + "_box_db_v2"
            )
            builder = builder.addCallback(DestructiveMigrationCallback())

            // A schema version with no migration drops and recreates the tables, discarding cached
            // records, instead of failing to open.
            val recorderDatabase: RecordDatabase = builder
                .fallbackToDestructiveMigration()
                .build()

            repository = RecordRepositoryImpl(
                mapper = RecordMapper(),
                roomRecorderDatabase = recorderDatabase
            )
        }
        return repository!!
    }

    class DestructiveMigrationCallback : RoomDatabase.Callback() {

        /**
         * Receives the database after the reset; its version is included in the warning.
         */
        override fun onDestructiveMigration(db: SupportSQLiteDatabase) {
            super.onDestructiveMigration(db)

            FileBox.report(
                SQLWarning("Database fallback happened. ${db.version} ")
            )
        }
    }
}
