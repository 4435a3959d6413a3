/*
 * Runs two independent background jobs, a sync pass and an expiry cleanup, and reports finished
 * once both have ended, whether they succeeded or failed. The sync pass zips all records with the
 * file listings of the external and cache stores, lets SyncPlanner turn them into a SyncPlan, then
 * passes its records to database.deleteAll and its file lists to each store's deleteFiles, in that
 * order. The cleanup removes records older than the RetentionPolicy period along with their files
 * in both stores. Both subscriptions live in one CompositeDisposable that cancel disposes.
 */
package sync

import android.content.Context

import com.elvalia.filebox.core.DirectoryType

import app.files.FileRecord
import app.data.ItemStore
import app.cache.RecordRepositoryProvider
import result.SyncPlan
import storage.FileStore
import storage.FileStoreFactory
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.util.Date

internal class SyncControllerImpl(
    appContext: Context
) : SyncController {

    /**
     * Created on first access rather than in the constructor, on whichever thread reads them
     * first.
     */
    private val database by lazy { createDatabase(appContext) }
    private val cacheStore by lazy { createCacheStore(appContext) }
    private val externalStore by lazy { createExternalStore(appContext) }
    /**
     * isFinished needs both flags true; the failure handlers set them too, so finished does not
     * imply success.
     */
    private var uploadFinished = false
    private var cleanupFinished = false
    private var disposables: CompositeDisposable = CompositeDisposable()

    private fun createDatabase(appContext: Context): ItemStore {
        return RecordRepositoryProvider.getRepository(appContext)
    }

    private fun createCacheStore(appContext: Context): FileStore {
        return FileStoreFactory.create(appContext, DirectoryType.CACHE)
    }

    private fun createExternalStore(appContext: Context): FileStore {
        return FileStoreFactory.create(appContext, DirectoryType.EXTERNAL)
    }

    /**
     * Steps run in sequence (record, then external copy, then cache copy), and an error in one
     * step stops the later ones.
     */
    private fun deleteRecord(record: FileRecord): Completable {
        return database.deleteItem(record)
            .andThen(externalStore.deleteFile(File(record.path)))
            .andThen(cacheStore.deleteFile(File(record.path)))
    }

    /**
     * subscribeOn(io) keeps the deletions off the caller's thread even when this is called
     * directly.
     */
    fun buildSyncChain(plan: SyncPlan): Completable {
        return database.deleteAll(plan.records)
            .andThen(externalStore.deleteFiles(plan.externalFiles))
            .andThen(cacheStore.deleteFiles(plan.cacheFiles))
            .subscribeOn(Schedulers.io())
    }

    // Removes records (and their files) older than the retention period.
    fun cleanupExpiredRecords(): Completable {
        // Captured once, so every record is compared with the same instant, with timestamps taken
        // as epoch milliseconds like Date().time; a record 31 days old exceeds the 30-day limit
        // and is deleted, while one exactly 30 days old is kept.
        val currentTime = Date().time
        return database.getAllItems()
            .toObservable()
            .flatMap { records -> Observable.fromIterable(records) }
            .filter { record -> (currentTime - record.timestamp) > RetentionPolicy.retentionMillis() }
            .flatMapCompletable { record -> deleteRecord(record) }
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
    }

    private fun markUploadDone() {
        uploadFinished = true
    }

    private fun markUploadFailed(e: Throwable) {
        // A failure also counts as finished; the error is not kept.
        uploadFinished = true
    }

    private fun markCleanupDone() {
        cleanupFinished = true
    }

    private fun markCleanupFailed(e: Throwable) {
        cleanupFinished = true
    }

    override fun isFinished(): Boolean {
        return uploadFinished && cleanupFinished
    }

    override fun start() {
        // Disposing the old container stops any running jobs; a disposed CompositeDisposable
        // disposes anything added later, which is why a new one is created below.
        cancel()

        // Once both jobs have ended, later calls do nothing, so a completed run is not repeated.
        if (isFinished()) {
            return
        }

        disposables = CompositeDisposable()
        uploadFinished = false
        cleanupFinished = false

        if (disposables.isDisposed) {
            return
        }

        startSyncJobs()
    }

    /**
     * The sources are built on the calling thread, so the lazy database and stores are created
     * here; only the subscriptions run on io.
     */
    fun startSyncJobs() {
        disposables.add(
            Single.zip(
                database.getAllItems(),
                externalStore.listFiles(),
                cacheStore.listFiles(),
                SyncPlanner()
            )
                .flatMapCompletable { plan -> buildSyncChain(plan) }
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe({ markUploadDone() }, { e -> markUploadFailed(e) })
        )

        // Runs alongside the sync pass, not after it, so both can touch the same records and files
        // at once.
        disposables.add(
            cleanupExpiredRecords()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe({ markCleanupDone() }, { e -> markCleanupFailed(e) })
        )
    }

    /**
     * Disposing stops both jobs without calling either handler, so the flags keep their current
     * values.
     */
    override fun cancel() {
        if (disposables.isDisposed.not()) {
            disposables.dispose()
        }
    }
}
