/*
 * Binds the sticker keyboard database to Room at schema version 17. It creates the three sticker
 * tables and Room's master table, checks on open that each table on disk has the expected columns,
 * and hands out one lazily built DAO per table. Room calls these hooks in its own order:
 * createAllTables on a fresh file, onPreMigrate and onPostMigrate around a migration,
 * onValidateSchema to decide whether opening may go on, and onOpen last to start change tracking.
 */
package com.elvalia.stickerlibdata.data.db

import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.dropFtsSyncTriggers
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL

import com.elvalia.stickerlibdata.data.db.category.StickerCategoryDao
import com.elvalia.stickerlibdata.data.db.category.StickerCategoryDao_Impl
import com.elvalia.stickerlibdata.data.db.collection.StickerCollectionDao
import com.elvalia.stickerlibdata.data.db.collection.StickerCollectionDao_Impl
import com.elvalia.stickerlibdata.data.db.market.StickerMarketDao
import com.elvalia.stickerlibdata.data.db.market.StickerMarketDao_Impl

import kotlin.reflect.KClass

@Suppress("ktlint:standard:class-signature", "ktlint:standard:property-naming")
internal class StickerKeyboardDatabase_Impl : StickerKeyboardDatabase() {
  /**
   * Each DAO is built on first access and then reused; Kotlin's lazy is synchronized by default,
   * so concurrent first calls still yield one instance per database.
   */
  private val _stickerCategoryDao: Lazy<StickerCategoryDao> = lazy {
    StickerCategoryDao_Impl(this)
  }

  private val _stickerCollectionDao: Lazy<StickerCollectionDao> = lazy {
    StickerCollectionDao_Impl(this)
  }

  private val _stickerMarketDao: Lazy<StickerMarketDao> = lazy {
    StickerMarketDao_Impl(this)
  }

  /**
   * Room compares the hash stored in the file with these to tell whether the file was built for
   * this schema; the second hash is a further form Room also accepts as a match.
   */
  protected override fun createOpenDelegate(): RoomOpenDelegate {
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(17,
        "814faa71f588ec3d82739ce728c6441c", "3e4db02cd10b66f2f59821b5d982045b") {
      // Runs for a new file and again after a destructive migration drops the tables; IF NOT
      // EXISTS keeps a repeat call from failing on tables that are already there.
      public override fun createAllTables(connection: SQLiteConnection) {
        // abGroup is the only column with a default, an empty text, so an insert that leaves it
        // out still succeeds; the validator below expects that same default, so both places must
        // change together.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `sticker_category` (`categoryId` TEXT NOT NULL, `collectionMetadataList` TEXT NOT NULL, `categoryName` TEXT NOT NULL, `iconUrl` TEXT NOT NULL, `categoryIndex` INTEGER NOT NULL, `displayType` TEXT NOT NULL, `spanCount` INTEGER NOT NULL, `abGroup` TEXT NOT NULL DEFAULT '', `availableAppTypes` TEXT NOT NULL, PRIMARY KEY(`categoryId`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `sticker_collection` (`collectionId` INTEGER NOT NULL, `isPremium` INTEGER NOT NULL, `collectionName` TEXT NOT NULL, `collectionStickers` TEXT NOT NULL, `availableAppTypes` TEXT NOT NULL, `localeNames` TEXT NOT NULL, `isDownloaded` INTEGER NOT NULL, PRIMARY KEY(`collectionId`))")
        // sticker_market repeats every sticker_category column and adds the market images,
        // availableType, collectionId and isDownloaded; no foreign key links it to the other
        // tables.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `sticker_market` (`marketGroupId` TEXT NOT NULL, `marketGroupPreviewImage` TEXT NOT NULL, `marketDetailCoverImage` TEXT NOT NULL, `availableType` TEXT NOT NULL, `categoryId` TEXT NOT NULL, `collectionMetadataList` TEXT NOT NULL, `categoryName` TEXT NOT NULL, `iconUrl` TEXT NOT NULL, `categoryIndex` INTEGER NOT NULL, `displayType` TEXT NOT NULL, `spanCount` INTEGER NOT NULL, `abGroup` TEXT NOT NULL DEFAULT '', `availableAppTypes` TEXT NOT NULL, `collectionId` INTEGER NOT NULL, `isDownloaded` INTEGER NOT NULL, PRIMARY KEY(`marketGroupId`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // The fixed id together with INSERT OR REPLACE means rewriting the hash replaces the
        // single row instead of adding another one.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '814faa71f588ec3d82739ce728c6441c')")
      }

      // Used when a destructive migration rebuilds the database; room_master_table is left in
      // place, and with no foreign keys the drop order does not matter.
      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `sticker_category`")
        connection.execSQL("DROP TABLE IF EXISTS `sticker_collection`")
        connection.execSQL("DROP TABLE IF EXISTS `sticker_market`")
      }

      // Nothing extra is seeded into a newly created database.
      public override fun onCreate(connection: SQLiteConnection) {
      }

      // Starts the invalidation tracker on this connection so that observers of the three tables
      // hear about writes made after opening.
      public override fun onOpen(connection: SQLiteConnection) {
        internalInitInvalidationTracker(connection)
      }

      // Clears any full-text-search sync triggers before migration steps run; onPostMigrate below
      // adds nothing back.
      public override fun onPreMigrate(connection: SQLiteConnection) {
        dropFtsSyncTriggers(connection)
      }

      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      // Builds the expected shape of each table, reads the real one from the connection and
      // compares them, stopping at the first mismatch in the order category, collection, market; a
      // false result makes Room refuse to open the database, with a message that lists the
      // expected and found shapes.
      public override fun onValidateSchema(connection: SQLiteConnection): ValidationResult {
        val _columnsStickerCategory: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // Column arguments are name, SQL type, not-null flag, position in the primary key (1 for
        // the sole key column, 0 otherwise), default value and origin; so categoryId is TEXT NOT
        // NULL and forms the whole key.
        _columnsStickerCategory.put("categoryId", TableInfo.Column("categoryId", "TEXT", true, 1,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStickerCategory.put("collectionMetadataList", TableInfo.Column("collectionMetadataList",
            "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStickerCategory.put("categoryName", TableInfo.Column("categoryName", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStickerCategory.put("iconUrl", TableInfo.Column("iconUrl", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsStickerCategory.put("categoryIndex", TableInfo.Column("categoryIndex", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStickerCategory.put("displayType", TableInfo.Column("displayType", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStickerCategory.put("spanCount", TableInfo.Column("spanCount", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        // The default is recorded as the SQL literal '' with its quotes, matching the CREATE
        // statement, so a table whose abGroup default differs fails validation.
        _columnsStickerCategory.put("abGroup", TableInfo.Column("abGroup", "TEXT", true, 0, "''",
            TableInfo.CREATED_FROM_ENTITY))
        _columnsStickerCategory.put("availableAppTypes", TableInfo.Column("availableAppTypes", "TEXT",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // Empty sets: the expected table has no foreign keys and no indices.
        val _foreignKeysStickerCategory: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesStickerCategory: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoStickerCategory: TableInfo = TableInfo("sticker_category", _columnsStickerCategory,
            _foreignKeysStickerCategory, _indicesStickerCategory)
        // read builds the on-disk shape from SQLite's metadata for this table, to be compared as a
        // whole.
        val _existingStickerCategory: TableInfo = read(connection, "sticker_category")
        // A missing table reads back with no columns, so it also fails here.
        if (!_infoStickerCategory.equals(_existingStickerCategory)) {
          return ValidationResult(false,
              "sticker_category(com.elvalia.stickerlibdata.data.db.category.StickerCategoryEntity).\n Expected:\n$_infoStickerCategory\n Found:\n$_existingStickerCategory"
              )
        }
        val _columnsStickerCollection: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // Here collectionId is the INTEGER key, while sticker_market keys on the TEXT
        // marketGroupId and carries collectionId only as a plain column.
        _columnsStickerCollection.put("collectionId", TableInfo.Column("collectionId", "INTEGER",
            true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStickerCollection.put("isPremium", TableInfo.Column("isPremium", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStickerCollection.put("collectionName", TableInfo.Column("collectionName", "TEXT",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStickerCollection.put("collectionStickers", TableInfo.Column("collectionStickers",
            "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStickerCollection.put("availableAppTypes", TableInfo.Column("availableAppTypes",
            "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStickerCollection.put("localeNames", TableInfo.Column("localeNames", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStickerCollection.put("isDownloaded", TableInfo.Column("isDownloaded", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysStickerCollection: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesStickerCollection: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoStickerCollection: TableInfo = TableInfo("sticker_collection",
            _columnsStickerCollection, _foreignKeysStickerCollection, _indicesStickerCollection)
        val _existingStickerCollection: TableInfo = read(connection, "sticker_collection")
        if (!_infoStickerCollection.equals(_existingStickerCollection)) {
          return ValidationResult(false,
              "sticker_collection(com.elvalia.stickerlibdata.data.db.collection.StickerCollectionEntity).\n Expected:\n$_infoStickerCollection\n Found:\n$_existingStickerCollection"
              )
        }
        val _columnsStickerMarket: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // marketGroupId alone forms the key, so each market group has one row; categoryId in this
        // table is an ordinary column with no uniqueness.
        _columnsStickerMarket.put("marketGroupId", TableInfo.Column("marketGroupId", "TEXT", true, 1,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStickerMarket.put("marketGroupPreviewImage", TableInfo.Column("marketGroupPreviewImage",
            "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStickerMarket.put("marketDetailCoverImage", TableInfo.Column("marketDetailCoverImage",
            "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStickerMarket.put("availableType", TableInfo.Column("availableType", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStickerMarket.put("categoryId", TableInfo.Column("categoryId", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsStickerMarket.put("collectionMetadataList", TableInfo.Column("collectionMetadataList",
            "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStickerMarket.put("categoryName", TableInfo.Column("categoryName", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStickerMarket.put("iconUrl", TableInfo.Column("iconUrl", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsStickerMarket.put("categoryIndex", TableInfo.Column("categoryIndex", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStickerMarket.put("displayType", TableInfo.Column("displayType", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsStickerMarket.put("spanCount", TableInfo.Column("spanCount", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsStickerMarket.put("abGroup", TableInfo.Column("abGroup", "TEXT", true, 0, "''",
            TableInfo.CREATED_FROM_ENTITY))
        _columnsStickerMarket.put("availableAppTypes", TableInfo.Column("availableAppTypes", "TEXT",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStickerMarket.put("collectionId", TableInfo.Column("collectionId", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStickerMarket.put("isDownloaded", TableInfo.Column("isDownloaded", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysStickerMarket: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesStickerMarket: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoStickerMarket: TableInfo = TableInfo("sticker_market", _columnsStickerMarket,
            _foreignKeysStickerMarket, _indicesStickerMarket)
        val _existingStickerMarket: TableInfo = read(connection, "sticker_market")
        if (!_infoStickerMarket.equals(_existingStickerMarket)) {
          return ValidationResult(false,
              "sticker_market(com.elvalia.stickerlibdata.data.db.market.StickerMarketEntity).\n Expected:\n$_infoStickerMarket\n Found:\n$_existingStickerMarket"
              )
        }
        // All three tables matched, so Room may finish opening the database.
        return ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  public override fun clearAllTables() {
    // Deletes every row of the three tables but keeps the tables themselves; false tells Room
    // there are no foreign keys to deal with while clearing.
    super.performClear(false, "sticker_category", "sticker_collection", "sticker_market")
  }

  /**
   * No automatic migrations exist and DBServiceLocator registers no manual ones, so opening a file
   * from an older version falls back to dropping and recreating the tables, which also fires
   * ClearPreferencesCallback.
   */
  public override fun createAutoMigrations(autoMigrationSpecs:
      Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
    val migrations: MutableList<Migration> = mutableListOf()
    return migrations
  }

  /**
   * Tracks writes to the three tables by name; the empty maps mean there are no full-text shadow
   * tables and no views to map onto them.
   */
  protected override fun createInvalidationTracker(): androidx.room.InvalidationTracker {
    val shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val viewTables: MutableMap<String, MutableSet<String>> = mutableMapOf()
    return androidx.room.InvalidationTracker(this, shadowTablesMap, viewTables, "sticker_category",
        "sticker_collection", "sticker_market")
  }

  /**
   * Empty because no automatic migration needs a spec class.
   */
  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  /**
   * Maps each DAO to the converter classes its implementation reports, which Room uses to supply
   * those converters for that DAO.
   */
  public override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    _typeConvertersMap.put(StickerCategoryDao::class, StickerCategoryDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(StickerCollectionDao::class, StickerCollectionDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(StickerMarketDao::class, StickerMarketDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  /**
   * Each getter returns the same DAO instance for the whole life of this database object.
   */
  public override val stickerCategoryDao: StickerCategoryDao
    get() = _stickerCategoryDao.value

  public override val stickerCollectionDao: StickerCollectionDao
    get() = _stickerCollectionDao.value

  public override val stickerMarketDao: StickerMarketDao
    get() = _stickerMarketDao.value
}
