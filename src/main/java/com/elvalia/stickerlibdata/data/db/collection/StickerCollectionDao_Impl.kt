/*
 * Implements StickerCollectionDao against a RoomDatabase by preparing SQLite statements directly.
 * Writes and counts run synchronously through performBlocking, while the id list and entity reads
 * return Flowables from RxRoom that re-query whenever sticker_collection changes. One
 * StickerCollectionTypeConverter instance turns the three list fields into JSON text on insert and
 * back into lists on read, so both directions must stay in step.
 */
package com.elvalia.stickerlibdata.data.db.collection

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.RxRoom
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteStatement
import com.elvalia.stickerlibdata.data.remote.model.LocaleName
import io.reactivex.Flowable
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST", "DEPRECATION")
class StickerCollectionDao_Impl(
  private val db: RoomDatabase
) : StickerCollectionDao() {
  private val stickerCollectionTypeConverter: StickerCollectionTypeConverter =
      StickerCollectionTypeConverter()

  /**
   * Binds the seven columns in the order listed in createQuery; INSERT OR REPLACE removes any row
   * with a clashing key and writes the new one instead of failing.
   */
  private val insertAdapterOfStickerCollectionEntity: EntityInsertAdapter<StickerCollectionEntity> =
      object : EntityInsertAdapter<StickerCollectionEntity>() {
    override fun createQuery(): String =
        "INSERT OR REPLACE INTO `sticker_collection` (`collectionId`,`isPremium`,`collectionName`,`collectionStickers`,`availableAppTypes`,`localeNames`,`isDownloaded`) VALUES (?,?,?,?,?,?,?)"

    override fun bind(statement: SQLiteStatement, entity: StickerCollectionEntity) {
      statement.bindLong(1, entity.collectionId.toLong())
      // Booleans are stored as integers: isPremium true binds 1 and false binds 0, and the read
      // path maps any nonzero value back to true.
      statement.bindLong(2, (if (entity.isPremium) 1 else 0).toLong())
      statement.bindText(3, entity.collectionName)
      // The sticker, app type and locale name lists are each stored as one JSON text column
      // produced by the shared converter.
      val _tmp: String = stickerCollectionTypeConverter.stickerListToJson(entity.collectionStickers)
      statement.bindText(4, _tmp)
      val _tmp_1: String = stickerCollectionTypeConverter.stringListToJson(entity.availableAppTypes)
      statement.bindText(5, _tmp_1)
      val _tmp_2: String = stickerCollectionTypeConverter.localNameListToJson(entity.localeNames)
      statement.bindText(6, _tmp_2)
      statement.bindLong(7, entity.isDownloaded.toLong())
    }
  }

  override fun insertCollection(stickerCollection: StickerCollectionEntity) {
    // The arguments are the database, isReadOnly false and inTransaction true, so the insert runs
    // as a single write transaction.
    performBlocking(db, false, true) { _connection ->
      insertAdapterOfStickerCollectionEntity.insert(_connection, stickerCollection)
    }
  }

  override fun clearStickerCollections() {
    performBlocking(db, false, true) { _connection ->
      val _sql: String = "DELETE FROM sticker_collection"
      // use closes the prepared statement even if step throws; one step runs the delete to
      // completion.
      _connection.prepare(_sql).use { _stmt ->
        _stmt.step()
      }
    }
  }

  override fun clearStickerCollection(collectionId: Int) {
    performBlocking(db, false, true) { _connection ->
      val _sql: String = "DELETE FROM sticker_collection WHERE collectionId = ?"
      _connection.prepare(_sql).use { _stmt ->
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, collectionId.toLong())
        _stmt.step()
      }
    }
  }

  /**
   * Read-only and without a transaction; COUNT(*) yields one row, so the else branch returning 0
   * only covers a statement that yields none.
   */
  override fun getCollectionCount(): Int = performBlocking(
      db, true, false) { _connection ->
     val _sql: String = "SELECT count(*) FROM sticker_collection"
     _connection.prepare(_sql).use { _stmt ->
       val _result: Int
       if (_stmt.step()) {
         val _tmp: Int
         _tmp = _stmt.getLong(0).toInt()
         _result = _tmp
       } else {
         _result = 0
       }
       _result
     }
   }

  override fun getDownloadedStickerCollectionIds(): Flowable<List<Int>> {
    val _sql: String = "SELECT collectionId FROM sticker_collection where isDownloaded = 1"
    // The table name array tells Room which table to watch, so a new id list is computed each time
    // sticker_collection is written.
    return RxRoom.createFlowable(
        db, false, arrayOf("sticker_collection")) { _connection ->
      _connection.prepare(_sql).use { _stmt ->
        val _result: MutableList<Int> = mutableListOf<Int>()
        // Each step advances one row; column 0 is collectionId, collected until step returns
        // false.
        while (_stmt.step()) {
          val _item: Int
          _item = _stmt.getLong(0).toInt()
          _result.add(_item)
        }
        _result
      }
    }
  }

  override fun getStickerCollection(collectionId: Int): Flowable<StickerCollectionEntity> {
    val _sql: String = "SELECT * FROM sticker_collection WHERE collectionId = ?"
    return RxRoom.createFlowable(
        db, false, arrayOf("sticker_collection")) { _connection ->
      _connection.prepare(_sql).use { _stmt ->
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, collectionId.toLong())
        // Column positions are looked up by name once before stepping, so SELECT * keeps working
        // if the column order changes; a missing column throws.
        val _columnIndexOfCollectionId: Int = getColumnIndexOrThrow(_stmt, "collectionId")
        val _columnIndexOfIsPremium: Int = getColumnIndexOrThrow(_stmt, "isPremium")
        val _columnIndexOfCollectionName: Int = getColumnIndexOrThrow(_stmt, "collectionName")
        val _columnIndexOfCollectionStickers: Int = getColumnIndexOrThrow(_stmt, "collectionStickers")
        val _columnIndexOfAvailableAppTypes: Int = getColumnIndexOrThrow(_stmt, "availableAppTypes")
        val _columnIndexOfLocaleNames: Int = getColumnIndexOrThrow(_stmt, "localeNames")
        val _columnIndexOfIsDownloaded: Int = getColumnIndexOrThrow(_stmt, "isDownloaded")
        val _result: StickerCollectionEntity?
        if (_stmt.step()) {
          val _tmpCollectionId: Int
          _tmpCollectionId = _stmt.getLong(_columnIndexOfCollectionId).toInt()
          val _tmpIsPremium: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsPremium).toInt()
          _tmpIsPremium = _tmp != 0
          val _tmpCollectionName: String
          _tmpCollectionName = _stmt.getText(_columnIndexOfCollectionName)
          val _tmpCollectionStickers: List<LocalSticker>
          val _tmp_1: String
          _tmp_1 = _stmt.getText(_columnIndexOfCollectionStickers)
          // Decodes the stored JSON back into LocalSticker objects with the same converter used in
          // bind.
          _tmpCollectionStickers = stickerCollectionTypeConverter.jsonToStickerList(_tmp_1)
          val _tmpAvailableAppTypes: List<String>
          val _tmp_2: String
          _tmp_2 = _stmt.getText(_columnIndexOfAvailableAppTypes)
          _tmpAvailableAppTypes = stickerCollectionTypeConverter.jsonToStringList(_tmp_2)
          val _tmpLocaleNames: List<LocaleName>
          val _tmp_3: String
          _tmp_3 = _stmt.getText(_columnIndexOfLocaleNames)
          _tmpLocaleNames = stickerCollectionTypeConverter.jsonToLocaleNameList(_tmp_3)
          val _tmpIsDownloaded: Int
          _tmpIsDownloaded = _stmt.getLong(_columnIndexOfIsDownloaded).toInt()
          _result =
              StickerCollectionEntity(_tmpCollectionId, _tmpIsPremium, _tmpCollectionName,
              _tmpCollectionStickers, _tmpAvailableAppTypes, _tmpLocaleNames, _tmpIsDownloaded)
        } else {
          // No matching row leaves the result null, for example after clearStickerCollection has
          // removed the id.
          _result = null
        }
        _result
      }
    }
  }

  /**
   * Counts the rows for one id with the same read-only blocking pattern as getCollectionCount; the
   * result is 0 when the id is absent.
   */
  override fun isCollectionExist(collectionId: Int): Int = performBlocking(
      db, true, false) { _connection ->
    val _sql: String = "SELECT COUNT(*) FROM sticker_collection WHERE collectionId = ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, collectionId.toLong())
      val _result: Int
      if (_stmt.step()) {
        val _tmp: Int
        _tmp = _stmt.getLong(0).toInt()
        _result = _tmp
      } else {
        _result = 0
      }
      _result
    }
  }

  /**
   * Reports no converters for Room to supply, since this class builds its own
   * StickerCollectionTypeConverter.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
