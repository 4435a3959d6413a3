/*
 * Implements SavedFontDatabase for Room. The open delegate creates the single saved_font table at
 * schema version 1 and checks it against the expected layout on open. The invalidation tracker
 * watches saved_font, which lets the DAO's Flowable queries emit again after writes. The DAO is
 * created lazily and shared.
 */
package com.elvalia.fontslib.db

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import font.data.FontRepository
import kotlin.reflect.KClass

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class SavedFontDatabase_Impl : SavedFontDatabase() {
  /**
   * Lazy creation means only one DAO exists per database instance, built on the first savedFontDao
   * call.
   */
  private val daoLazy: Lazy<FontRepository> = lazy {
    SavedFontDao_Impl(this)
  }

  protected override fun createOpenDelegate(): RoomOpenDelegate {
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(1,
        "2e2c56b884ba80aba69c7d665258ee1d", "75c44e316113c759d09d2ea11f79da3a") {
      public override fun createAllTables(connection: SQLiteConnection) {
        // fontId is the primary key, so each font id has at most one row; this is what makes the
        // DAO's OR REPLACE overwrite rather than duplicate.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `saved_font` (`fontId` TEXT NOT NULL, PRIMARY KEY(`fontId`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // This stores the schema identity hash in room_master_table so that later opens can
        // compare it with the expected one.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '2e2c56b884ba80aba69c7d665258ee1d')")
      }

      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `saved_font`")
      }

      public override fun onCreate(connection: SQLiteConnection) {
      }

      public override fun onOpen(connection: SQLiteConnection) {
        // The invalidation tracker must be set up on open, or change notifications for saved_font
        // would never reach the Flowable queries.
        internalInitInvalidationTracker(connection)
      }

      public override fun onPreMigrate(connection: SQLiteConnection) {
        // Full-text sync triggers are removed before any migration runs.
        dropFtsSyncTriggers(connection)
      }

      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      public override fun onValidateSchema(connection: SQLiteConnection):
          RoomOpenDelegate.ValidationResult {
        // This builds the expected saved_font layout: one non-null TEXT column, fontId, as primary
        // key position 1, with no foreign keys and no indices.
        val _columnsSavedFont: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsSavedFont.put("fontId", TableInfo.Column(
          name = "fontId",
          type = "TEXT",
          notNull = true,
          primaryKeyPosition = 1,
          defaultValue = null,
          createdFrom = TableInfo.CREATED_FROM_ENTITY
        ))
        val _foreignKeysSavedFont: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesSavedFont: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoSavedFont: TableInfo = TableInfo("saved_font", _columnsSavedFont,
            _foreignKeysSavedFont, _indicesSavedFont)
        val _existingSavedFont: TableInfo = read(connection, "saved_font")
        // Any difference from the table read from disk fails validation, and the message gives
        // both the expected and the found layouts.
        if (!_infoSavedFont.equals(_existingSavedFont)) {
          return RoomOpenDelegate.ValidationResult(false,
              """
              |saved_font(com.elvalia.fontslib.db.SavedFontEntity).
              | Expected:
              |""".trimMargin() + _infoSavedFont + """
              |
              | Found:
              |""".trimMargin() + _existingSavedFont)
        }
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    // The tracker follows saved_font alone, with no shadow tables or views.
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "saved_font")
  }

  public override fun clearAllTables() {
    // This empties every row of saved_font.
    super.performClear(false, "saved_font")
  }

  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out
      AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
    // There are no auto-migrations, so the list is always empty.
    val autoMigrations: MutableList<Migration> = mutableListOf()
    return autoMigrations
  }

  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  public override
      fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    // The DAO needs no type converters, so it maps to an empty list.
    _typeConvertersMap.put(FontRepository::class, SavedFontDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  /**
   * Every call returns the same lazily built DAO.
   */
  public override fun savedFontDao(): FontRepository = daoLazy.value
}
