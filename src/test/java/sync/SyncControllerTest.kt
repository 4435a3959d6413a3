/*
 * Checks one cleanup pass of SyncController over the cache folder. The test writes three files,
 * inserts three records, starts the controller and polls isFinished() before checking what is
 * left. The file with a recent matching record keeps both file and record. The file with no
 * record, the record whose file was never written, and the record last read 31 days ago are
 * removed, the last together with its file.
 */
package sync

import android.app.Application
import app.cache.RecordRepositoryProvider
import app.files.FileRecord
import com.elvalia.filebox.core.DirectoryType
import java.io.File
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import storage.FileStoreFactory

// The plain Application: the program's start (AppInitializer) runs this sync before the test can
// lay out its files and records.
@Config(application = Application::class)
@RunWith(RobolectricTestRunner::class)
class SyncControllerTest {

    /**
     * Record for file with createdAt and lastReadAt both set to lastReadAt; its URL, built from
     * the file name, is the key that getItem looks it up by.
     */
    private fun record(file: File, lastReadAt: Long) = FileRecord(
        url = "http://127.0.0.1/" + file.name, filePath = file.absolutePath, fileName = file.name,
        encodedFileName = file.name, fileExtension = "png", createdAt = lastReadAt,
        lastReadAt = lastReadAt, etag = "", fileTotalLength = file.length()
    )

    @Test
    fun syncRemovesOrphanFilesRecordsWithoutFilesAndOldRecords() {
        val app = RuntimeEnvironment.getApplication()
        val store = RecordRepositoryProvider.getRepository(app)
        val folder = FileStoreFactory.create(app, DirectoryType.CACHE).directory
        val now = System.currentTimeMillis()
        val kept = File(folder, "kept.png").apply { writeBytes(ByteArray(10)) }
        val orphan = File(folder, "orphan.png").apply { writeBytes(ByteArray(10)) }
        val old = File(folder, "old.png").apply { writeBytes(ByteArray(10)) }
        val gone = File(folder, "gone.png")
        val keptRecord = record(kept, now)
        // gone.png is never written, so file.length() gives 0; the copy sets the length to 10 like
        // the others.
        val goneRecord = record(gone, now).copy(fileTotalLength = 10L)
        val oldRecord = record(old, now - TimeUnit.DAYS.toMillis(31))
        store.insertAll(listOf(keptRecord, goneRecord, oldRecord)).blockingAwait()

        val controller = SyncController.get(app)
        controller.start()
        // Polls every 20 ms for at most 20 seconds; the assert below fails if the deadline comes
        // first.
        val deadline = System.currentTimeMillis() + 20_000
        while (!controller.isFinished() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
        }

        assertTrue(controller.isFinished())
        assertTrue(kept.exists())
        assertFalse(orphan.exists())
        assertFalse(old.exists())
        val urls = store.getAllItems().blockingGet().map { it.url }
        assertTrue(keptRecord.url in urls)
        assertFalse(goneRecord.url in urls)
        assertFalse(oldRecord.url in urls)
        assertEquals(keptRecord.filePath, store.getItem(keptRecord.url).blockingGet().filePath)
    }
}
