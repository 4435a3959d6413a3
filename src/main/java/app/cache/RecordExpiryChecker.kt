package app.cache

import app.files.FileRecord
import java.io.File
import java.util.Calendar

/**
 * Decides whether a cached file record can still be used: it must not be marked deleted,
 * must not have outlived its time to live and its file must still exist on disk.
 * */
class RecordExpiryChecker(private val timeToLiveInMillis: Long) {

    /**
     * Looks only at the path on disk, so a record whose file was removed outside the cache reads
     * as missing.
     */
    fun hasFile(record: FileRecord): Boolean {
        return File(record.filePath).exists()
    }

    /**
     * The file system check runs last, and only when the record is not deleted and not expired.
     */
    fun isValid(record: FileRecord): Boolean {
        return !record.isDeleted && !isExpired(record) && hasFile(record)
    }

    fun isExpired(record: FileRecord): Boolean {
        // calc end time of item's validity
        val timeStampCalendar = Calendar.getInstance()
        timeStampCalendar.timeInMillis = record.createdAt
        // The time to live is cut to whole seconds, so 1500 ms adds one second.
        timeStampCalendar.add(Calendar.SECOND, (timeToLiveInMillis / 1000).toInt())
        val lastValidTimeStamp = timeStampCalendar.time

        // calc current time
        val currentTimeStamp = Calendar.getInstance().time

        // The record stays valid up to and including the last valid moment and expires only after
        // it.
        return currentTimeStamp.after(lastValidTimeStamp)
    }
}
