/*
 * Implements StickerMarketDao against the sticker_market table through Room's connection API. Both
 * inserts share one adapter, whose SQL and bind order map a StickerMarketEntity onto fifteen
 * columns, and a MarketTypeConverter field turns the list fields into JSON text. The read path
 * reverses that mapping column by column. Writes run blocking inside a write transaction, while
 * the query is wrapped in a Flowable that Room re-runs when the table changes.
 */
package com.elvalia.stickerlibdata.data.db.market

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.RxRoom
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteStatement
import com.elvalia.stickerlibdata.data.common.model.CollectionMetadata
import kotlin.reflect.KClass
import io.reactivex.Flowable

@Suppress("NAME_SHADOWING", "UNCHECKED_CAST", "LocalVariableName")
internal class StickerMarketDao_Impl(
  `__db`: RoomDatabase,
) : StickerMarketDao() {
  private val `__db`: RoomDatabase

  /**
   * A single converter instance is shared by bind and the read loop, so JSON written on insert is
   * parsed by the same code on read.
   */
  private val `__marketTypeConverter`: MarketTypeConverter = MarketTypeConverter()

  /**
   * Built once in init and reused by both insert methods, it holds the INSERT OR REPLACE text and
   * the binding of each field.
   */
  private val `__insertAdapterOfStickerMarketEntity`: EntityInsertAdapter<StickerMarketEntity>

  init {
    this.__db = `__db`
    this.__insertAdapterOfStickerMarketEntity = object : EntityInsertAdapter<StickerMarketEntity>() {
      protected override fun createQuery(): String {
        // The column order fixes the placeholder positions used in bind. Two names differ from the
        // entity properties: availableType holds availableMarketType and abGroup holds aBGroup.
        val _sql: String = """
            |INSERT OR REPLACE INTO `sticker_market` (`marketGroupId`,`marketGroupPreviewImage`,`marketDetailCoverImage`,`availableType`,`categoryId`,`collectionMetadataList`,`categoryName`,`iconUrl`,`categoryIndex`,`displayType`,`spanCount`,`abGroup`,`availableAppTypes`,`collectionId`,`isDownloaded`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)
        """.trimMargin()
        return _sql
      }

      // Binds fields by 1-based placeholder index matching the column list, so adding a column
      // means shifting every later index.
      protected override fun bind(statement: SQLiteStatement, entity: StickerMarketEntity) {
        statement.bindText(1, entity.marketGroupId)
        statement.bindText(2, entity.marketGroupPreviewImage)
        statement.bindText(3, entity.marketDetailCoverImage)
        statement.bindText(4, entity.availableMarketType)
        statement.bindText(5, entity.categoryId)
        // List fields have no SQLite type, so they are stored as JSON text and parsed back in
        // getStickerMarketEntities.
        val _tmp: String = __marketTypeConverter.collectionMetadataListToJson(entity.collectionMetadataList)
        statement.bindText(6, _tmp)
        statement.bindText(7, entity.categoryName)
        statement.bindText(8, entity.iconUrl)
        statement.bindLong(9, entity.categoryIndex.toLong())
        statement.bindText(10, entity.displayType)
        statement.bindLong(11, entity.spanCount.toLong())
        val _tmp_1: String = __marketTypeConverter.stringListToJson(entity.aBGroup)
        statement.bindText(12, _tmp_1)
        val _tmp_2: String = __marketTypeConverter.stringListToJson(entity.availableAppTypes)
        statement.bindText(13, _tmp_2)
        statement.bindLong(14, entity.collectionId.toLong())
        // The Boolean is stored as an integer: true binds 1 and false binds 0.
        val _tmp_3: Int = if (entity.isDownloaded) 1 else 0
        statement.bindLong(15, _tmp_3.toLong())
      }
    }
  }

  public override fun insertMarketEntities(marketEntities: List<StickerMarketEntity>): Unit  {
    // The arguments mean not read-only and in a transaction, so the whole list is written in one
    // write transaction and an exception partway rolls the batch back.
    performBlocking(__db, false, true) { _connection ->
      __insertAdapterOfStickerMarketEntity.insert(_connection, marketEntities)
    }
  }

  public override fun insertMarketEntity(marketEntity: StickerMarketEntity): Unit  {
    performBlocking(__db, false, true) { _connection ->
      __insertAdapterOfStickerMarketEntity.insert(_connection, marketEntity)
    }
  }

  /**
   * Deletes every row with one statement, and the statement is closed in finally even if step
   * throws.
   */
  public override fun clearStickerMarketEntities(): Unit  {
    performBlocking(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare("DELETE FROM sticker_market ")
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getStickerMarketEntities(): Flowable<List<StickerMarketEntity>> {
    // These are the table names Room watches; any write to sticker_market invalidates the query
    // and triggers a new emission.
    val _tables: Array<String> = arrayOf("""
        sticker_market
      """.trimIndent())
    // False means the query runs outside a transaction. The block runs once per subscription and
    // again after each invalidation.
    return RxRoom.createFlowable(__db, false, _tables) { _connection ->
      val _sql: String = "SELECT * FROM sticker_market"
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Column indexes are resolved once, before the row loop, so a missing column throws before
        // any row is read.
        val _columnIndexOfMarketGroupId: Int = getColumnIndexOrThrow(_stmt, "marketGroupId")
        val _columnIndexOfMarketGroupPreviewImage: Int = getColumnIndexOrThrow(_stmt,
            "marketGroupPreviewImage")
        val _columnIndexOfMarketDetailCoverImage: Int = getColumnIndexOrThrow(_stmt,
            "marketDetailCoverImage")
        val _columnIndexOfAvailableMarketType: Int = getColumnIndexOrThrow(_stmt, "availableType")
        val _columnIndexOfCategoryId: Int = getColumnIndexOrThrow(_stmt, "categoryId")
        val _columnIndexOfCollectionMetadataList: Int = getColumnIndexOrThrow(_stmt, "collectionMetadataList")
        val _columnIndexOfCategoryName: Int = getColumnIndexOrThrow(_stmt, "categoryName")
        val _columnIndexOfIconUrl: Int = getColumnIndexOrThrow(_stmt, "iconUrl")
        val _columnIndexOfCategoryIndex: Int = getColumnIndexOrThrow(_stmt, "categoryIndex")
        val _columnIndexOfDisplayType: Int = getColumnIndexOrThrow(_stmt, "displayType")
        val _columnIndexOfSpanCount: Int = getColumnIndexOrThrow(_stmt, "spanCount")
        val _columnIndexOfABGroup: Int = getColumnIndexOrThrow(_stmt, "abGroup")
        val _columnIndexOfAvailableAppTypes: Int = getColumnIndexOrThrow(_stmt, "availableAppTypes")
        val _columnIndexOfCollectionId: Int = getColumnIndexOrThrow(_stmt, "collectionId")
        val _columnIndexOfIsDownloaded: Int = getColumnIndexOrThrow(_stmt, "isDownloaded")
        val _result: MutableList<StickerMarketEntity> = mutableListOf()
        // step returns true for each row and false at the end, so an empty table yields an empty
        // list.
        while (_stmt.step()) {
          val _item: StickerMarketEntity
          val _tmpMarketGroupId: String
          _tmpMarketGroupId = _stmt.getText(_columnIndexOfMarketGroupId)
          val _tmpMarketGroupPreviewImage: String
          _tmpMarketGroupPreviewImage = _stmt.getText(_columnIndexOfMarketGroupPreviewImage)
          val _tmpMarketDetailCoverImage: String
          _tmpMarketDetailCoverImage = _stmt.getText(_columnIndexOfMarketDetailCoverImage)
          val _tmpAvailableMarketType: String
          _tmpAvailableMarketType = _stmt.getText(_columnIndexOfAvailableMarketType)
          val _tmpCategoryId: String
          _tmpCategoryId = _stmt.getText(_columnIndexOfCategoryId)
          val _tmpCollectionMetadataList: List<CollectionMetadata>
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfCollectionMetadataList)
          _tmpCollectionMetadataList = __marketTypeConverter.jsonToCollectionMetadataList(_tmp)
          val _tmpCategoryName: String
          _tmpCategoryName = _stmt.getText(_columnIndexOfCategoryName)
          val _tmpIconUrl: String
          _tmpIconUrl = _stmt.getText(_columnIndexOfIconUrl)
          val _tmpCategoryIndex: Int
          // toInt keeps only the low 32 bits if a stored value exceeds the Int range; a stored 3
          // reads back as 3.
          _tmpCategoryIndex = _stmt.getLong(_columnIndexOfCategoryIndex).toInt()
          val _tmpDisplayType: String
          _tmpDisplayType = _stmt.getText(_columnIndexOfDisplayType)
          val _tmpSpanCount: Int
          _tmpSpanCount = _stmt.getLong(_columnIndexOfSpanCount).toInt()
          val _tmpABGroup: List<String>
          val _tmp_1: String
          _tmp_1 = _stmt.getText(_columnIndexOfABGroup)
          _tmpABGroup = __marketTypeConverter.jsonToStringList(_tmp_1)
          val _tmpAvailableAppTypes: List<String>
          val _tmp_2: String
          _tmp_2 = _stmt.getText(_columnIndexOfAvailableAppTypes)
          _tmpAvailableAppTypes = __marketTypeConverter.jsonToStringList(_tmp_2)
          val _tmpCollectionId: Int
          _tmpCollectionId = _stmt.getLong(_columnIndexOfCollectionId).toInt()
          // The arguments follow the constructor's parameter order. isDownloaded is not among them
          // and is set afterwards.
          _item = StickerMarketEntity(_tmpMarketGroupId,_tmpMarketGroupPreviewImage,_tmpMarketDetailCoverImage,_tmpAvailableMarketType,_tmpCategoryId,_tmpCollectionMetadataList,_tmpCategoryName,_tmpIconUrl,_tmpCategoryIndex,_tmpDisplayType,_tmpSpanCount,_tmpABGroup,_tmpAvailableAppTypes,_tmpCollectionId)
          val _tmpIsDownloaded: Int
          _tmpIsDownloaded = _stmt.getLong(_columnIndexOfIsDownloaded).toInt()
          // Any non-zero value reads as true, so 1 gives true and 0 gives false, mirroring bind.
          _item.isDownloaded = _tmpIsDownloaded != 0
          _result.add(_item)
        }
        // The list is the block's result and becomes the Flowable's next emission; the statement
        // closes in finally either way.
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * Empty because the only converter used here is created directly as a field rather than
     * supplied by the database.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
