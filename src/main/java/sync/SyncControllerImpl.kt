package sync

import android.content.Context

import com.elvalia.filebox.core.DirectoryType

import app.files.FileRecord
import app.data.ItemStore
import app.cache.RecordRepositoryProvider
import result.SyncPlan
import rx.addDisposable
import storage.FileStore
import storage.FileStoreFactory

import java.io.File
import java.util.Date

internal class SyncControllerImpl(
    appContext: Context
) : SyncController {

    /**
     * Lazy, so the database and stores are built only when a job first uses them.
     */
    private val database by lazy { createDatabase(appContext) }
    private val cacheStore by lazy { createCacheStore(appContext) }
    private val externalStore by lazy { createExternalStore(appContext) }
    private var uploadFinished = false
    private var cleanupFinished = false
    private var disposables: nz.a_2 = nz.a_2()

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
     * The same path goes to both stores, since the file may sit in either folder.
     */
    private fun deleteRecord(record: FileRecord): kz.e_2 {
        return database.insertItem(record)
            .c(externalStore.deleteFile(File(record.path)))
            .c(cacheStore.deleteFile(File(record.path)))
    }

    /**
     * plan.externalFiles go only to externalStore, and plan.cacheFiles only to cacheStore.
     */
    fun buildSyncChain(plan: SyncPlan): kz.a_2 {
        return database.insertAll(plan.records)
            .c(externalStore.deleteFiles(plan.externalFiles))
            .c(cacheStore.deleteFiles(plan.cacheFiles))
            .p(wz.a_2.b())
    }

    // Removes records (and their files) older than the retention period.
    fun cleanupExpiredRecords(): kz.a_2 {
        // Time is read once, so every record is compared against the same instant. A record
        // stamped 31 days ago is removed, and one at exactly 30 days is kept.
        val currentTime = Date().time
        return database.getAllItems()
            .t()
            .y { records -> kz.m_2.H(records) }
            .x { record -> (currentTime - record.timestamp) > RetentionPolicy.retentionMillis() }
            .C { record -> deleteRecord(record) }
            .p(wz.a_2.b())
            .k(wz.a_2.b())
    }

    private fun markUploadDone() {
        uploadFinished = true
    }

    /**
     * A failure still counts as finished for isFinished().
     */
    private fun markUploadFailed(e: Throwable) {
        uploadFinished = true
    }

    private fun markCleanupDone() {
        cleanupFinished = true
    }

    /**
     * A failure still counts as finished for isFinished().
     */
    private fun markCleanupFailed(e: Throwable) {
        cleanupFinished = true
    }

    /**
     * True only once both jobs have ended, whether they succeeded or failed.
     */
    override fun isFinished(): Boolean {
        return uploadFinished && cleanupFinished
    }

    override fun start() {
        // Once both jobs have ended, later start() calls do nothing.
        cancel()

        if (isFinished()) {
            return
        }

        // cancel() has just called dispose() on the old value, so a new one replaces it before
        // jobs are added.
        disposables = nz.a_2()
        // Reset, so isFinished() reflects only this run.
        uploadFinished = false
        cleanupFinished = false

        if (disposables.isDisposed) {
            return
        }

        startSyncJobs()
    }

    fun startSyncJobs() {
        // Each job is subscribed on its own, so a failure in one does not stop the other.
        disposables.addDisposable(
            kz.s_2.u(
                database.getAllItems(),
                externalStore.listFiles(),
                cacheStore.listFiles(),
                SyncPlanner()
            )
                .h { plan -> buildSyncChain(plan) }
                .p(wz.a_2.b())
                .k(wz.a_2.b())
                .n({ markUploadDone() }, { e -> markUploadFailed(e) })
        )

        disposables.addDisposable(
            cleanupExpiredRecords()
                .p(wz.a_2.b())
                .k(wz.a_2.b())
                .n({ markCleanupDone() }, { e -> markCleanupFailed(e) })
        )
    }

    override fun cancel() {
        // Repeated calls dispose only once.
        if (disposables.isDisposed.not()) {
            disposables.dispose()
        }
    }
}
