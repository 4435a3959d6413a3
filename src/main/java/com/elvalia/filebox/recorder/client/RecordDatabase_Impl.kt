/*
 * Implements RecordDatabase on top of Room. The open delegate creates, drops and validates the
 * record_entity table at schema version 3. On each open it also starts Room's invalidation
 * tracking. The tracker and clearAllTables both cover record_entity alone. recordDao returns one
 * lazily built RecordDao_Impl tied to this database. No type converters, auto-migration specs or
 * auto-migrations are registered.
 */
package com.elvalia.filebox.recorder.client

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import app.cache.RecordDao
import kotlin.reflect.KClass

@Suppress("CLASS_NAME_INCORRECT", "NAME_SHADOWING", "UNCHECKED_CAST", "LocalVariableName",
    "RemoveRedundantQualifierName", "UNUSED_ANONYMOUS_PARAMETER")
public class RecordDatabase_Impl : RecordDatabase() {
  /**
   * Created on the first recordDao() call and reused afterwards, so every caller shares one DAO
   * instance.
   */
  private val _recordDao: Lazy<RecordDao> = lazy { RecordDao_Impl(this) }

  protected override fun createOpenDelegate(): RoomOpenDelegate {
    // Passes schema version 3 and two hash strings, which Room compares against the hash stored in
    // the database when it opens.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(3,
        "4824532f49b6be659dcdcc33eef29a4e", "56059cb6e08d6153964ffbcca4ba85d7") {
      public override fun createAllTables(connection: SQLiteConnection) {
        // Every column is NOT NULL and url is the primary key. RecordDao_Impl's INSERT OR REPLACE
        // and its null-free reads depend on both.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `record_entity` (`url` TEXT NOT NULL, `file_name` TEXT NOT NULL, `encoded_file_name` TEXT NOT NULL, `file_extension` TEXT NOT NULL, `file_path` TEXT NOT NULL, `created_at` INTEGER NOT NULL, `last_read_at` INTEGER NOT NULL, `etag` TEXT NOT NULL, `file_total_length` INTEGER NOT NULL, PRIMARY KEY(`url`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // Row 42 stores the same identity hash that is passed to the delegate above.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '4824532f49b6be659dcdcc33eef29a4e')")
      }

      public override fun dropAllTables(connection: SQLiteConnection) {
        // Only record_entity is dropped; room_master_table is left in place.
        connection.execSQL("DROP TABLE IF EXISTS `record_entity`")
      }

      public override fun onCreate(connection: SQLiteConnection) {
      }

      public override fun onOpen(connection: SQLiteConnection) {
        // Starts invalidation tracking on every open, so observers of record_entity learn about
        // writes.
        internalInitInvalidationTracker(connection)
      }

      public override fun onPreMigrate(connection: SQLiteConnection) {
        // Drops any FTS sync triggers before migrations run.
        dropFtsSyncTriggers(connection)
      }

      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      public override fun onValidateSchema(connection: SQLiteConnection):
          RoomOpenDelegate.ValidationResult {
        val _columnsRecordEntity: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // The arguments are name, type, not-null, primary-key position (1 only for url), no
        // default and a trailing 1. Each must match the live table.
        _columnsRecordEntity.put("url", TableInfo.Column("url", "TEXT", true, 1, null, 1))
        _columnsRecordEntity.put("file_name", TableInfo.Column("file_name", "TEXT", true, 0, null, 1))
        _columnsRecordEntity.put("encoded_file_name", TableInfo.Column("encoded_file_name", "TEXT",
            true, 0, null, 1))
        _columnsRecordEntity.put("file_extension", TableInfo.Column("file_extension", "TEXT", true, 0,
            null, 1))
        _columnsRecordEntity.put("file_path", TableInfo.Column("file_path", "TEXT", true, 0, null, 1))
        _columnsRecordEntity.put("created_at", TableInfo.Column("created_at", "INTEGER", true, 0, null,
            1))
        _columnsRecordEntity.put("last_read_at", TableInfo.Column("last_read_at", "INTEGER", true, 0,
            null, 1))
        _columnsRecordEntity.put("etag", TableInfo.Column("etag", "TEXT", true, 0, null, 1))
        _columnsRecordEntity.put("file_total_length", TableInfo.Column("file_total_length", "INTEGER",
            true, 0, null, 1))
        val _foreignKeysRecordEntity: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesRecordEntity: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoRecordEntity: TableInfo = TableInfo("record_entity", _columnsRecordEntity,
            _foreignKeysRecordEntity, _indicesRecordEntity)
        // Reads the actual columns, foreign keys and indices of record_entity from the open
        // connection.
        val _existingRecordEntity: TableInfo = read(connection, "record_entity")
        // Any difference fails validation and prints both descriptions. For example, a nullable
        // file_path column would fail it. The empty sets mean the live table must have no foreign
        // keys or indices.
        if (!_infoRecordEntity.equals(_existingRecordEntity)) {
          return RoomOpenDelegate.ValidationResult(false,
              "record_entity(com.elvalia.filebox.recorder.client.RecordEntity).\n Expected:\n" +
              _infoRecordEntity + "\n Found:\n" + _existingRecordEntity)
        }
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  public override fun clearAllTables() {
    // Deletes every row of record_entity; false tells performClear there are no foreign keys to
    // handle.
    super.performClear(false, "record_entity")
  }

  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    // With no shadow or view tables, only writes to record_entity itself trigger invalidation.
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "record_entity")
  }

  public override fun recordDao(): RecordDao = _recordDao.value

  public override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    // Maps RecordDao to its converter list, which is empty.
    _typeConvertersMap.put(RecordDao::class, RecordDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  public override
      /**
       * Declares no auto-migration specs.
       */
      fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  public override
      /**
       * Returns an empty list and ignores the specs map it is given.
       */
      fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>):
      List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }
}
