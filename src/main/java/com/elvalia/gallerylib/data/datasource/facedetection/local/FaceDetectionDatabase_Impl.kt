/*
 * Implements the Room database at schema version 1 with a single detected_photos table. The open
 * delegate creates that table and Room's master table, checks on open that the table on disk
 * matches the expected columns, and drops the table when asked. The invalidation tracker and
 * clearAllTables both name the same table. The DAO is built lazily on first request and reused
 * after that. No type converters, auto migrations or migration specs are registered.
 */
package com.elvalia.gallerylib.data.datasource.facedetection.local

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import facedetection.FaceDetectionDao
import kotlin.reflect.KClass

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class FaceDetectionDatabase_Impl : FaceDetectionDatabase() {
  /**
   * Built on the first faceDetectionDao call and then kept, so every caller shares one DAO bound
   * to this database.
   */
  private val faceDetectionDaoLazy: Lazy<FaceDetectionDao> = lazy {
    FaceDetectionDaoImpl(this)
  }

  protected override fun createOpenDelegate(): RoomOpenDelegate {
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(1, "677c50f9b8558fc9122a8127b3e0df8d", "4e40d87e425b333d6a5c6c7d5f10056e") {
      public override fun createAllTables(connection: SQLiteConnection) {
        // photo_path is the primary key, which lets the DAO's INSERT OR REPLACE overwrite the row
        // for a path already stored.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `detected_photos` (`photo_path` TEXT NOT NULL, `image_id` INTEGER NOT NULL, `face_count` INTEGER NOT NULL, `is_face_small` INTEGER NOT NULL, PRIMARY KEY(`photo_path`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // Records the schema identity hash in a fixed row so that a later open can compare it with
        // the hash passed to the delegate.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '677c50f9b8558fc9122a8127b3e0df8d')")
      }

      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `detected_photos`")
      }

      public override fun onCreate(connection: SQLiteConnection) {
      }

      public override fun onOpen(connection: SQLiteConnection) {
        // Starts change tracking on this connection so that observers of detected_photos are told
        // about writes.
        internalInitInvalidationTracker(connection)
      }

      public override fun onPreMigrate(connection: SQLiteConnection) {
        dropFtsSyncTriggers(connection)
      }

      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      // Builds the expected table description from the four columns, each marked not null, with
      // photo_path at primary-key position 1 and the rest at 0. It then compares that description
      // with the table read from the connection.
      public override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
        val _columnsDetectedPhotos: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsDetectedPhotos.put("photo_path", TableInfo.Column("photo_path", "TEXT", true, 1, null, 1))
        _columnsDetectedPhotos.put("image_id", TableInfo.Column("image_id", "INTEGER", true, 0, null, 1))
        _columnsDetectedPhotos.put("face_count", TableInfo.Column("face_count", "INTEGER", true, 0, null, 1))
        _columnsDetectedPhotos.put("is_face_small", TableInfo.Column("is_face_small", "INTEGER", true, 0, null, 1))
        val _foreignKeysDetectedPhotos: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesDetectedPhotos: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoDetectedPhotos: TableInfo = TableInfo("detected_photos", _columnsDetectedPhotos, _foreignKeysDetectedPhotos, _indicesDetectedPhotos)
        val _existingDetectedPhotos: TableInfo = TableInfo.read(connection, "detected_photos")
        if (!_infoDetectedPhotos.equals(_existingDetectedPhotos)) {
          // On a mismatch, validation fails with a message that shows the expected and the found
          // table descriptions.
          return RoomOpenDelegate.ValidationResult(false, """
              |detected_photos(com.elvalia.gallerylib.data.datasource.facedetection.local.FaceDetectionDaoItem).
              | Expected:
              |""".trimMargin() + _infoDetectedPhotos + """
              |
              | Found:
              |""".trimMargin() + _existingDetectedPhotos)
        }
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "detected_photos")
  }

  public override fun clearAllTables() {
    // Deletes all rows from detected_photos; false says the database has no foreign keys to
    // handle.
    super.performClear(false, "detected_photos")
  }

  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    // Maps the DAO type to its empty converter list.
    _typeConvertersMap.put(FaceDetectionDao::class, FaceDetectionDaoImpl.getRequiredTypeConverters())
    return _typeConvertersMap
  }

  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  public override fun faceDetectionDao(): FaceDetectionDao = faceDetectionDaoLazy.value
}
