/*
 * Implements RecordDao with Room's SQLite statement API, turning MappedRecord objects into rows of
 * record_entity and back. Insert goes through a shared insert adapter. Every other method builds
 * its SQL string when called. Each method returns an RxJava Completable or Single whose lambda
 * prepares, binds, steps and closes a statement on the connection Room passes in. Writes use
 * createCompletable, flagged as not read-only and run in a transaction. Reads use createSingle,
 * flagged read-only and run without a transaction. All methods share the RoomDatabase given to the
 * constructor.
 */
package com.elvalia.filebox.recorder.client

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.RxRoom.Companion.createCompletable
import androidx.room.RxRoom.Companion.createSingle
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteStatement
import app.cache.MappedRecord
import app.cache.RecordDao
import io.reactivex.Completable
import io.reactivex.Single
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST", "LocalVariableName", "RemoveRedundantQualifierName")
public class RecordDao_Impl(
  __db: RoomDatabase,
) : RecordDao {
  /**
   * The database that every Rx helper call runs against; it is set once in init from the
   * constructor argument.
   */
  private val __db: RoomDatabase

  /**
   * Built once in init and reused for every insert, so its SQL and bind order are fixed for the
   * life of the DAO.
   */
  private val __insertionAdapterOfMappedRecord: EntityInsertAdapter<MappedRecord>

  init {
    this.__db = __db
    this.__insertionAdapterOfMappedRecord = object : EntityInsertAdapter<MappedRecord>() {
      // Because url is the primary key, OR REPLACE makes inserting a record with an existing url
      // overwrite that row instead of failing.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `record_entity` (`url`,`file_name`,`encoded_file_name`,`file_extension`,`file_path`,`created_at`,`last_read_at`,`etag`,`file_total_length`) VALUES (?,?,?,?,?,?,?,?,?)"

      // Binds fields to indices 1 to 9 in the same order as the column list above. Reordering
      // either side would write values into the wrong columns.
      protected override fun bind(statement: SQLiteStatement, entity: MappedRecord) {
        statement.bindText(1, entity.url)
        statement.bindText(2, entity.fileName)
        statement.bindText(3, entity.encodedFileName)
        statement.bindText(4, entity.fileExtension)
        statement.bindText(5, entity.filePath)
        statement.bindLong(6, entity.createdAt)
        statement.bindLong(7, entity.lastReadAt)
        statement.bindText(8, entity.etag)
        statement.bindLong(9, entity.fileTotalLength)
      }
    }
  }

  /**
   * Writes one record. No SQL runs until the returned Completable is subscribed, because the work
   * sits inside the lambda.
   */
  public override fun insert(recordEntity: MappedRecord): Completable = createCompletable(__db,
      false, true) { _connection ->
    __insertionAdapterOfMappedRecord.insert(_connection, recordEntity)
  }

  public override fun deleteByUrl(url: String): Completable {
    val _sql: String = "DELETE FROM record_entity WHERE url = ?"
    // Deletes at most one row, since url is the primary key. An unknown url deletes nothing and
    // the Completable still completes.
    return createCompletable(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, url)
        _stmt.step()
      } finally {
        // Closing in finally releases the prepared statement even when binding or stepping throws.
        _stmt.close()
      }
    }
  }

  public override fun deleteByUrls(urls: List<String>): Completable {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("DELETE FROM record_entity WHERE url in (")
    val _inputSize: Int = urls.size
    // Adds one comma-separated ? per url, so three urls give `in (?,?,?)`. An empty list leaves
    // `in ()` with nothing bound.
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    return createCompletable(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Binds urls in list order to positions 1..n. The list must keep the size used to build
        // the placeholders until the lambda runs, or the bindings no longer match.
        for (_item: String in urls) {
          _stmt.bindText(_argIndex, _item)
          _argIndex++
        }
        // A single step runs the whole DELETE, since it returns no rows.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun updateLastReadAt(url: String, lastReadAt: Long): Completable {
    val _sql: String = "UPDATE record_entity SET last_read_at=? WHERE url = ?"
    return createCompletable(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Placeholder 1 is last_read_at and placeholder 2 is url, following their order in the SQL
        // text.
        _stmt.bindLong(_argIndex, lastReadAt)
        _argIndex = 2
        _stmt.bindText(_argIndex, url)
        // If no row has this url, nothing is updated and the Completable still completes normally.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun findByUrl(url: String): Single<MappedRecord> {
    val _sql: String = "SELECT * from record_entity WHERE url = ?"
    // The flags true, false mark this as read-only work outside a transaction; findAll and
    // countByUrl use the same flags.
    return createSingle(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, url)
        // Column positions are looked up by name instead of relying on the order of SELECT *. A
        // missing column throws before any row is read.
        val _columnIndexOfUrl: Int = getColumnIndexOrThrow(_stmt, "url")
        val _columnIndexOfFileName: Int = getColumnIndexOrThrow(_stmt, "file_name")
        val _columnIndexOfEncodedFileName: Int = getColumnIndexOrThrow(_stmt, "encoded_file_name")
        val _columnIndexOfFileExtension: Int = getColumnIndexOrThrow(_stmt, "file_extension")
        val _columnIndexOfFilePath: Int = getColumnIndexOrThrow(_stmt, "file_path")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "created_at")
        val _columnIndexOfLastReadAt: Int = getColumnIndexOrThrow(_stmt, "last_read_at")
        val _columnIndexOfEtag: Int = getColumnIndexOrThrow(_stmt, "etag")
        val _columnIndexOfFileTotalLength: Int = getColumnIndexOrThrow(_stmt, "file_total_length")
        val _result: MappedRecord?
        if (_stmt.step()) {
          // getText and getLong are used without null checks, which relies on every record_entity
          // column being NOT NULL.
          val _tmpUrl: String
          _tmpUrl = _stmt.getText(_columnIndexOfUrl)
          val _tmpFileName: String
          _tmpFileName = _stmt.getText(_columnIndexOfFileName)
          val _tmpEncodedFileName: String
          _tmpEncodedFileName = _stmt.getText(_columnIndexOfEncodedFileName)
          val _tmpFileExtension: String
          _tmpFileExtension = _stmt.getText(_columnIndexOfFileExtension)
          val _tmpFilePath: String
          _tmpFilePath = _stmt.getText(_columnIndexOfFilePath)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpLastReadAt: Long
          _tmpLastReadAt = _stmt.getLong(_columnIndexOfLastReadAt)
          val _tmpEtag: String
          _tmpEtag = _stmt.getText(_columnIndexOfEtag)
          val _tmpFileTotalLength: Long
          _tmpFileTotalLength = _stmt.getLong(_columnIndexOfFileTotalLength)
          _result =
              MappedRecord(_tmpUrl,_tmpFileName,_tmpEncodedFileName,_tmpFileExtension,_tmpFilePath,_tmpCreatedAt,_tmpLastReadAt,_tmpEtag,_tmpFileTotalLength)
        } else {
          // When no row matches, the result is null, and that null is what the block hands back to
          // createSingle.
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun findAll(): Single<List<MappedRecord>> {
    // There is no ORDER BY, so the list follows whatever order SQLite returns the rows in.
    val _sql: String = "SELECT * from record_entity"
    return createSingle(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfUrl: Int = getColumnIndexOrThrow(_stmt, "url")
        val _columnIndexOfFileName: Int = getColumnIndexOrThrow(_stmt, "file_name")
        val _columnIndexOfEncodedFileName: Int = getColumnIndexOrThrow(_stmt, "encoded_file_name")
        val _columnIndexOfFileExtension: Int = getColumnIndexOrThrow(_stmt, "file_extension")
        val _columnIndexOfFilePath: Int = getColumnIndexOrThrow(_stmt, "file_path")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "created_at")
        val _columnIndexOfLastReadAt: Int = getColumnIndexOrThrow(_stmt, "last_read_at")
        val _columnIndexOfEtag: Int = getColumnIndexOrThrow(_stmt, "etag")
        val _columnIndexOfFileTotalLength: Int = getColumnIndexOrThrow(_stmt, "file_total_length")
        val _result: MutableList<MappedRecord> = mutableListOf()
        // Builds one MappedRecord per row until step reports no more rows. An empty table gives an
        // empty list.
        while (_stmt.step()) {
          val _item: MappedRecord
          val _tmpUrl: String
          _tmpUrl = _stmt.getText(_columnIndexOfUrl)
          val _tmpFileName: String
          _tmpFileName = _stmt.getText(_columnIndexOfFileName)
          val _tmpEncodedFileName: String
          _tmpEncodedFileName = _stmt.getText(_columnIndexOfEncodedFileName)
          val _tmpFileExtension: String
          _tmpFileExtension = _stmt.getText(_columnIndexOfFileExtension)
          val _tmpFilePath: String
          _tmpFilePath = _stmt.getText(_columnIndexOfFilePath)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpLastReadAt: Long
          _tmpLastReadAt = _stmt.getLong(_columnIndexOfLastReadAt)
          val _tmpEtag: String
          _tmpEtag = _stmt.getText(_columnIndexOfEtag)
          val _tmpFileTotalLength: Long
          _tmpFileTotalLength = _stmt.getLong(_columnIndexOfFileTotalLength)
          _item =
              MappedRecord(_tmpUrl,_tmpFileName,_tmpEncodedFileName,_tmpFileExtension,_tmpFilePath,_tmpCreatedAt,_tmpLastReadAt,_tmpEtag,_tmpFileTotalLength)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun countByUrl(url: String): Single<Int> {
    // COUNT(*) always yields exactly one row. Since url is the primary key, the count is 0 or 1.
    val _sql: String = "SELECT COUNT(*) FROM record_entity WHERE url = ?"
    return createSingle(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, url)
        val _result: Int?
        if (_stmt.step()) {
          val _tmp: Int?
          if (_stmt.isNull(0)) {
            _tmp = null
          } else {
            // The count is read as a Long and narrowed to Int; a value of 0 or 1 fits either way.
            _tmp = _stmt.getLong(0).toInt()
          }
          _result = _tmp
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * Declares no type converters; RecordDatabase_Impl reports this empty list for RecordDao.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
