package com.elvalia.stickerlibdata.data.db.category

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.RxRoom
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteStatement
import com.elvalia.stickerlibdata.data.common.model.CollectionMetadata
import com.elvalia.stickerlibdata.data.db.market.MarketTypeConverter
import com.elvalia.stickerlibdata.data.db.market.StickerMarketEntity
import io.reactivex.Flowable
import javax.`annotation`.processing.Generated
import kotlin.reflect.KClass

@Suppress("ktlint")
@Generated(value = ["androidx.room.RoomProcessor"])
public class StickerCategoryDao_Impl(
  __db: RoomDatabase,
) : StickerCategoryDao() {
  private val __db: RoomDatabase

  private val __insertAdapterOfStickerCategoryEntity: EntityInsertAdapter<StickerCategoryEntity>

  private val __stickerCategoryTypeConverter: StickerCategoryTypeConverter = StickerCategoryTypeConverter()

  private val __marketTypeConverter: MarketTypeConverter = MarketTypeConverter()
  init {
    this.__db = __db
    this.__insertAdapterOfStickerCategoryEntity = object : EntityInsertAdapter<StickerCategoryEntity>() {
      public override fun createQuery(): String =
          "INSERT OR REPLACE INTO `sticker_category` (`categoryId`,`collectionMetadataList`,`categoryName`,`iconUrl`,`categoryIndex`,`displayType`,`spanCount`,`abGroup`,`availableAppTypes`) VALUES (?,?,?,?,?,?,?,?,?)"

      public override fun bind(statement: SQLiteStatement, entity: StickerCategoryEntity) {
        statement.bindText(1, entity.categoryId)
        statement.bindText(2, __stickerCategoryTypeConverter.collectionMetadataListToJson(entity.collectionMetadataList))
        statement.bindText(3, entity.categoryName)
        statement.bindText(4, entity.iconUrl)
        statement.bindLong(5, entity.categoryIndex.toLong())
        statement.bindText(6, entity.displayType)
        statement.bindLong(7, entity.spanCount.toLong())
        statement.bindText(8, __stickerCategoryTypeConverter.stringListToJson(entity.abGroup))
        statement.bindText(9, __stickerCategoryTypeConverter.stringListToJson(entity.availableAppTypes))
      }
    }
  }

  public override fun insertCategory(stickerCategory: StickerCategoryEntity): Unit =
      performBlocking(__db, false, true) { _connection ->
    __insertAdapterOfStickerCategoryEntity.insert(_connection, stickerCategory)
  }

  public override fun clearAndInsertCategories(stickerCategories: List<StickerCategoryEntity>): Unit =
      performBlocking(__db, false, true) { _ ->
    super.clearAndInsertCategories(stickerCategories)
  }

  public override fun getCategory(categoryId: String): List<StickerCategoryEntity> {
    val _sql: String = "SELECT * FROM sticker_category where categoryId = ? limit 1"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, categoryId)
        val _columnIndexOfCategoryId: Int = getColumnIndexOrThrow(_stmt, "categoryId")
        val _columnIndexOfCollectionMetadataList: Int = getColumnIndexOrThrow(_stmt,
            "collectionMetadataList")
        val _columnIndexOfCategoryName: Int = getColumnIndexOrThrow(_stmt, "categoryName")
        val _columnIndexOfIconUrl: Int = getColumnIndexOrThrow(_stmt, "iconUrl")
        val _columnIndexOfCategoryIndex: Int = getColumnIndexOrThrow(_stmt, "categoryIndex")
        val _columnIndexOfDisplayType: Int = getColumnIndexOrThrow(_stmt, "displayType")
        val _columnIndexOfSpanCount: Int = getColumnIndexOrThrow(_stmt, "spanCount")
        val _columnIndexOfABGroup: Int = getColumnIndexOrThrow(_stmt, "abGroup")
        val _columnIndexOfAvailableAppTypes: Int = getColumnIndexOrThrow(_stmt, "availableAppTypes")
        val _result: MutableList<StickerCategoryEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: StickerCategoryEntity
          val _tmpCategoryId: String
          _tmpCategoryId = _stmt.getText(_columnIndexOfCategoryId)
          val _tmpCollectionMetadataList: List<CollectionMetadata>
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfCollectionMetadataList)
          _tmpCollectionMetadataList = __stickerCategoryTypeConverter.jsonToCollectionMetadataList(_tmp)
          val _tmpCategoryName: String
          _tmpCategoryName = _stmt.getText(_columnIndexOfCategoryName)
          val _tmpIconUrl: String
          _tmpIconUrl = _stmt.getText(_columnIndexOfIconUrl)
          val _tmpCategoryIndex: Int
          _tmpCategoryIndex = _stmt.getLong(_columnIndexOfCategoryIndex).toInt()
          val _tmpDisplayType: String
          _tmpDisplayType = _stmt.getText(_columnIndexOfDisplayType)
          val _tmpSpanCount: Int
          _tmpSpanCount = _stmt.getLong(_columnIndexOfSpanCount).toInt()
          val _tmpABGroup: List<String>
          val _tmp_1: String
          _tmp_1 = _stmt.getText(_columnIndexOfABGroup)
          _tmpABGroup = __stickerCategoryTypeConverter.jsonToStringList(_tmp_1)
          val _tmpAvailableAppTypes: List<String>
          val _tmp_2: String
          _tmp_2 = _stmt.getText(_columnIndexOfAvailableAppTypes)
          _tmpAvailableAppTypes = __stickerCategoryTypeConverter.jsonToStringList(_tmp_2)
          _item =
              StickerCategoryEntity(_tmpCategoryId,_tmpCollectionMetadataList,_tmpCategoryName,_tmpIconUrl,_tmpCategoryIndex,_tmpDisplayType,_tmpSpanCount,_tmpABGroup,_tmpAvailableAppTypes)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun clearStickerCategories() {
    val _sql: String = "DELETE FROM sticker_category "
    return performBlocking(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getStickerCategories(): Flowable<List<StickerCategoryEntity>> {
    val _sql: String = "SELECT * FROM sticker_category"
    return RxRoom.createFlowable(__db, false, arrayOf<String>("sticker_category")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfCategoryId: Int = getColumnIndexOrThrow(_stmt, "categoryId")
        val _columnIndexOfCollectionMetadataList: Int = getColumnIndexOrThrow(_stmt,
            "collectionMetadataList")
        val _columnIndexOfCategoryName: Int = getColumnIndexOrThrow(_stmt, "categoryName")
        val _columnIndexOfIconUrl: Int = getColumnIndexOrThrow(_stmt, "iconUrl")
        val _columnIndexOfCategoryIndex: Int = getColumnIndexOrThrow(_stmt, "categoryIndex")
        val _columnIndexOfDisplayType: Int = getColumnIndexOrThrow(_stmt, "displayType")
        val _columnIndexOfSpanCount: Int = getColumnIndexOrThrow(_stmt, "spanCount")
        val _columnIndexOfABGroup: Int = getColumnIndexOrThrow(_stmt, "abGroup")
        val _columnIndexOfAvailableAppTypes: Int = getColumnIndexOrThrow(_stmt, "availableAppTypes")
        val _result: MutableList<StickerCategoryEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: StickerCategoryEntity
          val _tmpCategoryId: String
          _tmpCategoryId = _stmt.getText(_columnIndexOfCategoryId)
          val _tmpCollectionMetadataList: List<CollectionMetadata>
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfCollectionMetadataList)
          _tmpCollectionMetadataList = __stickerCategoryTypeConverter.jsonToCollectionMetadataList(_tmp)
          val _tmpCategoryName: String
          _tmpCategoryName = _stmt.getText(_columnIndexOfCategoryName)
          val _tmpIconUrl: String
          _tmpIconUrl = _stmt.getText(_columnIndexOfIconUrl)
          val _tmpCategoryIndex: Int
          _tmpCategoryIndex = _stmt.getLong(_columnIndexOfCategoryIndex).toInt()
          val _tmpDisplayType: String
          _tmpDisplayType = _stmt.getText(_columnIndexOfDisplayType)
          val _tmpSpanCount: Int
          _tmpSpanCount = _stmt.getLong(_columnIndexOfSpanCount).toInt()
          val _tmpABGroup: List<String>
          val _tmp_1: String
          _tmp_1 = _stmt.getText(_columnIndexOfABGroup)
          _tmpABGroup = __stickerCategoryTypeConverter.jsonToStringList(_tmp_1)
          val _tmpAvailableAppTypes: List<String>
          val _tmp_2: String
          _tmp_2 = _stmt.getText(_columnIndexOfAvailableAppTypes)
          _tmpAvailableAppTypes = __stickerCategoryTypeConverter.jsonToStringList(_tmp_2)
          _item =
              StickerCategoryEntity(_tmpCategoryId,_tmpCollectionMetadataList,_tmpCategoryName,_tmpIconUrl,_tmpCategoryIndex,_tmpDisplayType,_tmpSpanCount,_tmpABGroup,_tmpAvailableAppTypes)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getCategoryCount(): Int {
    val _sql: String = "SELECT count(*) FROM sticker_category"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Int
        if (_stmt.step()) {
          val _tmp: Int
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun insertCategories(stickerCategories: List<StickerCategoryEntity>): Unit =
      performBlocking(__db, false, true) { _connection ->
    __insertAdapterOfStickerCategoryEntity.insert(_connection, stickerCategories)
  }

  public override fun insertDownloadedMarketCategories(stickerCategories:
      List<StickerCategoryEntity>): Unit = performBlocking(__db, false, true) { _connection ->
    __insertAdapterOfStickerCategoryEntity.insert(_connection, stickerCategories)
  }

  public override fun getDownloadedStickerMarketEntities(): List<StickerMarketEntity> {
    val _sql: String =
        "SELECT * FROM sticker_market INNER JOIN sticker_collection ON sticker_collection.collectionId = sticker_market.collectionId"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfMarketGroupId: Int = getColumnIndexOrThrow(_stmt, "marketGroupId")
        val _columnIndexOfMarketGroupPreviewImage: Int = getColumnIndexOrThrow(_stmt,
            "marketGroupPreviewImage")
        val _columnIndexOfMarketDetailCoverImage: Int = getColumnIndexOrThrow(_stmt,
            "marketDetailCoverImage")
        val _columnIndexOfAvailableType: Int = getColumnIndexOrThrow(_stmt, "availableType")
        val _columnIndexOfCategoryId: Int = getColumnIndexOrThrow(_stmt, "categoryId")
        val _columnIndexOfCollectionMetadataList: Int = getColumnIndexOrThrow(_stmt,
            "collectionMetadataList")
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
        while (_stmt.step()) {
          val _item: StickerMarketEntity
          val _tmpMarketGroupId: String
          _tmpMarketGroupId = _stmt.getText(_columnIndexOfMarketGroupId)
          val _tmpMarketGroupPreviewImage: String
          _tmpMarketGroupPreviewImage = _stmt.getText(_columnIndexOfMarketGroupPreviewImage)
          val _tmpMarketDetailCoverImage: String
          _tmpMarketDetailCoverImage = _stmt.getText(_columnIndexOfMarketDetailCoverImage)
          val _tmpAvailableType: String
          _tmpAvailableType = _stmt.getText(_columnIndexOfAvailableType)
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
          _item =
              StickerMarketEntity(_tmpMarketGroupId,_tmpMarketGroupPreviewImage,_tmpMarketDetailCoverImage,_tmpAvailableType,_tmpCategoryId,_tmpCollectionMetadataList,_tmpCategoryName,_tmpIconUrl,_tmpCategoryIndex,_tmpDisplayType,_tmpSpanCount,_tmpABGroup,_tmpAvailableAppTypes,_tmpCollectionId)
          _item.isDownloaded = (_stmt.getLong(_columnIndexOfIsDownloaded).toInt() != 0)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
