/*
 * Implements ItemStore on top of RecordDao: each operation maps FileRecord to or from MappedRecord
 * with RecordMapper and runs the DAO call on the RxJava io scheduler. Reads and timestamp updates
 * first count rows by url, so a missing url gives FileRecord.empty() or a no-op completion instead
 * of an error. Nothing runs until the returned Single or Completable is subscribed.
 */
package app.cache

import app.data.ItemStore
import app.files.FileRecord
import com.elvalia.filebox.recorder.client.RecordDatabase
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

class RecordRepositoryImpl(
    private val mapper: RecordMapper,
    roomRecorderDatabase: RecordDatabase
) : ItemStore {

    private val dao = roomRecorderDatabase.recordDao()

    override fun deleteItem(record: FileRecord): Completable {
        return dao
            .deleteByUrl(record.url)
            .subscribeOn(Schedulers.io())
    }

    /**
     * Wrapping the record in Single.just defers the mapping and the insert until subscription, on
     * the io thread; a url that is already stored makes the Completable fail.
     */
    override fun insertItem(record: FileRecord): Completable {
        return Single
            .just(record)
            .map { mapper.toMappedRecord(it) }
            .flatMapCompletable { dao.insert(it) }
            .subscribeOn(Schedulers.io())
    }

    override fun getAllItems(): Single<List<FileRecord>> {
        return dao
            .findAll()
            .flatMap { list ->
                Observable
                    .fromIterable(list)
                    .map { mapper.toRecord(it) }
                    .toList()
                    .subscribeOn(Schedulers.io())
            }
            .subscribeOn(Schedulers.io())
    }

    /**
     * concatMapCompletable inserts one record at a time in list order; if one insert fails, for
     * example on a duplicate url, the stream errors and later records are not inserted, while
     * earlier ones stay.
     */
    override fun insertAll(records: List<FileRecord>): Completable {
        return Observable
            .fromIterable(records)
            .map { mapper.toMappedRecord(it) }
            .concatMapCompletable { dao.insert(it) }
            .subscribeOn(Schedulers.io())
    }

    override fun deleteAll(records: List<FileRecord>): Completable {
        return dao
            .deleteByUrls(records.map { it.url })
            .subscribeOn(Schedulers.io())
    }

    /**
     * Counting first avoids the error that findByUrl raises for a missing row.
     */
    override fun getItem(url: String): Single<FileRecord> {
        return dao
            .countByUrl(url = url)
            .flatMap { count ->
                if (count > 0) {
                    // So that we CAN ASSUME there IS AN ITEM!

                    dao
                        .findByUrl(url = url)
                        .map { mapper.toRecord(it) }
                } else {
                    Single.just(FileRecord.empty())
                }
            }
            .subscribeOn(Schedulers.io())
    }

    override fun saveWithTimestamp(url: String, lastReadAt: Long): Completable {
        return dao
            .countByUrl(url = url)
            .flatMapCompletable { count ->
                if (count > 0) {
                    // So that we CAN ASSUME there IS AN ITEM!

                    dao.updateLastReadAt(url = url, lastReadAt = lastReadAt)
                } else {
                    Completable.complete()
                }
            }
            .subscribeOn(Schedulers.io())
    }
}
