/*
 * Room entity for one row of record_table, holding a cached file's source url, name, disk path,
 * timestamps, etag and total length.
 */
package app.cache

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * url is the primary key, so the table holds at most one row per url.
 */
@Entity(tableName = "record_table")
class MappedRecord(
    @PrimaryKey
    @ColumnInfo(name = "url")
    val url: String,

    @ColumnInfo(name = "file_name")
    val fileName: String,

    @ColumnInfo(name = "file_name_encoded")
    val encodedFileName: String,

    @ColumnInfo(name = "file_extension")
    val fileExtension: String,

    @ColumnInfo(name = "file_path")
    val filePath: String,

    @ColumnInfo(name = "created_at")
    val createdAt: Long,

    @ColumnInfo(name = "last_read_at")
    val lastReadAt: Long,

    @ColumnInfo(name = "etag")
    val etag: String,

    @ColumnInfo(name = "file_total_length")
    val fileTotalLength: Long
)
