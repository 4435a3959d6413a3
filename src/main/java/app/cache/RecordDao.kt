/*
 * Room DAO for record_table, keyed by url; each query returns an RxJava Single or Completable.
 */
package app.cache

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import io.reactivex.Completable
import io.reactivex.Single

@Dao
interface RecordDao {

    /**
     * Yields 0 or 1, as url is the primary key; callers check it before findByUrl.
     */
    @Query("SELECT COUNT(url) FROM record_table WHERE url=:url LIMIT 1")
    fun countByUrl(url: String): Single<Int>

    @Query("DELETE FROM record_table WHERE url=:url")
    fun deleteByUrl(url: String): Completable

    /**
     * With no matching row, Room fails this Single instead of emitting null.
     */
    @Query("SELECT * FROM record_table WHERE url=:url LIMIT 1")
    fun findByUrl(url: String): Single<MappedRecord>

    @Query("UPDATE record_table SET last_read_at=:lastReadAt WHERE url=:url")
    fun updateLastReadAt(url: String, lastReadAt: Long): Completable

    /**
     * An existing url makes the insert fail rather than replace the row.
     */
    @Insert(onConflict = OnConflictStrategy.FAIL)
    fun insert(record: MappedRecord): Completable

    @Query("DELETE FROM record_table WHERE url IN (:urls)")
    fun deleteByUrls(urls: List<String>): Completable

    @Query("SELECT * FROM record_table")
    fun findAll(): Single<List<MappedRecord>>
}
