/*
 * Backs FontRepository with Room on the saved_font table. getFont writes one FontId through an
 * insert adapter, and getFonts streams every saved row as a list.
 */
package com.elvalia.fontslib.db

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.RxRoom
import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteStatement
import font.data.FontId
import font.data.FontRepository
import io.reactivex.Completable
import io.reactivex.Flowable
import kotlin.reflect.KClass

@Suppress(names = ["DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class SavedFontDao_Impl(
    __db: RoomDatabase,
) : FontRepository {
  private val __db: RoomDatabase

  private val __insertAdapterOfFontId: EntityInsertAdapter<FontId>
  init {
    this.__db = __db
    // The adapter binds fontId to the single placeholder. Because of OR REPLACE, inserting an id
    // that already exists overwrites that row instead of failing.
    this.__insertAdapterOfFontId = object : EntityInsertAdapter<FontId>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `saved_font` (`fontId`) VALUES (?)"

      protected override fun bind(statement: SQLiteStatement, entity: FontId) {
        statement.bindText(1, entity.fontId)
      }
    }

  }

  /**
   * The Completable writes inside a write transaction (not read-only, in transaction) and
   * completes when the insert finishes.
   */
  public override fun getFont(savedFontEntity: FontId): Completable =
      RxRoom.createCompletable(__db, false, true) { _connection ->
    __insertAdapterOfFontId.insert(_connection, savedFontEntity)
  }

  public override fun getFonts(): Flowable<List<FontId>> {
    val _sql: String = "SELECT * from saved_font"
    // The Flowable reruns the query and emits a new list each time saved_font changes; an empty
    // table emits an empty list.
    return RxRoom.createFlowable(__db, false, arrayOf("saved_font")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // This throws if the result has no fontId column.
        val _columnIndexOfFontId: Int = getColumnIndexOrThrow(_stmt, "fontId")
        val _result: MutableList<FontId> = mutableListOf()
        while (_stmt.step()) {
          val _item: FontId
          val _tmpFontId: String
          _tmpFontId = _stmt.getText(_columnIndexOfFontId)
          _item = FontId(_tmpFontId)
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
