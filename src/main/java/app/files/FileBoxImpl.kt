/*
 * request wraps the lookup in a cold Flowable, so each subscription repeats it, and runs it on the
 * io scheduler because the record store is used with blocking waits. A miss goes to download,
 * which emits Pending, then InProgress fractions while the length is known, then Done or Failed,
 * and completes. fetch builds one such stream per entry of a FileRequest. openConnections is
 * shared by concurrent downloads and destroy.
 */
package app.files

import android.content.Context
import app.cache.RecordExpiryChecker
import app.cache.RecordRepositoryProvider
import app.data.ItemStore
import com.elvalia.filebox.core.sync.ContentLengthType
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.FlowableEmitter
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.security.MessageDigest
import java.util.Collections
import java.util.UUID
import storage.FileStoreFactory

/**
 * Answers a request from its record while the record is valid (not deleted, not expired, file on
 * disk); otherwise downloads the url into the configured folder, reporting progress, and records
 * the file.
 */
internal class FileBoxImpl(
    context: Context,
    config: PreferenceStoreConfig
) : FileBox {

    private val recordStore: ItemStore = RecordRepositoryProvider.getRepository(context)
    private val expiryChecker = RecordExpiryChecker(config.expirationMillis)
    private val directory = FileStoreFactory.create(context, config.directoryType).directory
    private val openConnections = Collections.synchronizedSet(HashSet<HttpURLConnection>())

    override fun request(fileBoxRequest: FileBoxRequest): Flowable<FileBoxResponse> {
        return Flowable.create<FileBoxResponse>({ emitter ->
            val url = fileBoxRequest.url
            val record = recordStore.getItem(url).blockingGet()
            if (expiryChecker.isValid(record)) {
                // The hit refreshes the stored read time and answers with a copy carrying the same
                // now, so the emitted record matches what was saved.
                val now = System.currentTimeMillis()
                recordStore.saveWithTimestamp(url, now).blockingAwait()
                emitter.onNext(FileBoxResponse.Done(record.copy(lastReadAt = now)))
                emitter.onComplete()
            } else {
                download(url, emitter)
            }
        }, BackpressureStrategy.LATEST).subscribeOn(Schedulers.io())
    }

    override fun fetch(fileRequest: FileRequest): Flowable<CombinedResponse> {
        return ResponseCombiner.combineLatest2(fileRequest.requests.map { request(it) })
    }

    override fun destroy() {
        // Iterating a synchronizedSet needs its lock held, or a download adding or removing a
        // connection could break the loop.
        synchronized(openConnections) {
            openConnections.forEach { it.disconnect() }
            openConnections.clear()
        }
    }

    private fun download(url: String, emitter: FlowableEmitter<FileBoxResponse>) {
        // For a url ending in /img/photo.jpg?v=2, fileName is photo.jpg, extension jpg, and
        // encodedFileName the hex hash of the whole url plus .jpg. A name without a dot gets no
        // suffix.
        val fileName = url.substringBefore('?').substringAfterLast('/')
        val extension = fileName.substringAfterLast('.', "")
        val encodedFileName = md5(url) + if (extension.isEmpty()) "" else ".$extension"
        val target = File(directory, encodedFileName)
        val pendingRecord = FileRecord(
            url = url,
            filePath = target.absolutePath,
            fileName = fileName,
            encodedFileName = encodedFileName,
            fileExtension = extension,
            createdAt = 0L,
            lastReadAt = 0L,
            etag = "",
            fileTotalLength = ContentLengthType.UNKNOWN.lengthValue
        )
        emitter.onNext(FileBoxResponse.Pending(pendingRecord))

        // A part file of its own: another download of the same url may be writing at the same time.
        val partFile = File(directory, "$encodedFileName.${UUID.randomUUID()}.part")
        var connection: HttpURLConnection? = null
        try {
            connection = URL(url).openConnection() as HttpURLConnection
            openConnections.add(connection)
            val code = connection.responseCode
            // Any status outside 2xx, such as 304 or 404, becomes an exception and so a Failed
            // item.
            if (code !in 200..299) {
                throw IOException("HTTP $code for $url")
            }
            // contentLengthLong is -1 when no length is sent; then no InProgress is emitted and
            // the saved length falls back to the bytes read.
            val totalLength = connection.contentLengthLong
            var readLength = 0L
            connection.inputStream.use { input ->
                partFile.outputStream().use { output ->
                    val buffer = ByteArray(8 * 1024)
                    while (!emitter.isCancelled) {
                        val count = input.read(buffer)
                        if (count < 0) break
                        output.write(buffer, 0, count)
                        readLength += count
                        if (totalLength > 0) {
                            // 4096 of 16384 bytes gives 0.25; with LATEST backpressure a slow
                            // subscriber sees only the newest value.
                            emitter.onNext(
                                FileBoxResponse.InProgress(pendingRecord, readLength.toFloat() / totalLength)
                            )
                        }
                    }
                }
            }
            // The loop also ends on cancellation; an abandoned download drops its bytes and emits
            // nothing more.
            if (emitter.isCancelled) {
                partFile.delete()
                return
            }
            // The final name appears only once all bytes are written, so target does not hold a
            // partly written file from this download.
            if (!partFile.renameTo(target)) {
                throw IOException("Could not move download to ${target.absolutePath}")
            }
            val now = System.currentTimeMillis()
            val record = pendingRecord.copy(
                createdAt = now,
                lastReadAt = now,
                etag = connection.getHeaderField("ETag") ?: "",
                fileTotalLength = if (totalLength >= 0) totalLength else readLength
            )
            recordStore.insertItem(record).blockingAwait()
            emitter.onNext(FileBoxResponse.Done(record))
            emitter.onComplete()
        } catch (e: Exception) {
            // Failures arrive as a Failed item plus completion, not onError; after a successful
            // rename the part file is gone and this delete finds nothing.
            partFile.delete()
            emitter.onNext(FileBoxResponse.Failed(pendingRecord, e))
            emitter.onComplete()
        } finally {
            // Runs on every exit, cancellation included, so the shared set holds only connections
            // still in use.
            connection?.let {
                openConnections.remove(it)
                it.disconnect()
            }
        }
    }

    private fun md5(text: String): String {
        // toByteArray uses UTF-8, and %02x pads each of the 16 digest bytes, negative ones
        // included, to two hex digits.
        return MessageDigest.getInstance("MD5").digest(text.toByteArray())
            .joinToString("") { "%02x".format(it) }
    }
}
