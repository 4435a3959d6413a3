/*
 * Declares storage operations on FileRecord items looked up by String key. Reads return RxJava
 * Single values, and writes return Completable results that signal only success or failure.
 */
package app.data

import app.files.FileRecord
import io.reactivex.Completable
import io.reactivex.Single

interface ItemStore {
    fun insertAll(items: List<FileRecord>): Completable

    fun getAllItems(): Single<List<FileRecord>>

    fun getItem(key: String): Single<FileRecord>

    fun saveWithTimestamp(key: String, timestamp: Long): Completable

    fun insertItem(item: FileRecord): Completable

    fun deleteItem(item: FileRecord): Completable

    fun deleteAll(items: List<FileRecord>): Completable
}
