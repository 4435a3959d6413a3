/*
 * Sync outcomes, each tied to the FileRecord it concerns.
 */
package sync2

import app.files.FileRecord

sealed class SyncResult(
    val record: FileRecord
) {
    /**
     * Carries the new lastModified, size and etag values.
     */
    class Updated(
        record: FileRecord,
        val lastModified: Long,
        val size: Long,
        val etag: String
    ) : SyncResult(record)

    /**
     * Unchanged and Deleted carry start and end times.
     */
    class Unchanged(
        record: FileRecord,
        val startTime: Long,
        val endTime: Long
    ) : SyncResult(record)

    /**
     * Keeps the Throwable that caused the failure.
     */
    class Errored(
        record: FileRecord,
        val error: Throwable
    ) : SyncResult(record)

    class Deleted(
        record: FileRecord,
        val startTime: Long,
        val endTime: Long
    ) : SyncResult(record)
}
