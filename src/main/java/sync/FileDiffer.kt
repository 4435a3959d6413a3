/*
 * Picks which files need syncing by matching each one to a stored record through its absolute
 * path.
 */
package sync

import com.elvalia.filebox.core.sync.ContentLengthType

import java.io.File
import java.util.HashMap

import app.files.FileRecord

class FileDiffer {

    fun isTruncated(file: File, record: FileRecord): Boolean {
        // A 100-byte file against a 150-byte record counts as truncated; equal or longer counts as
        // complete.
        return file.length() < record.length
    }

    fun isUnknownLength(length: Long): Boolean {
        return length == ContentLengthType.UNKNOWN.lengthValue
    }

    // Files with no matching record, or shorter than their recorded length.
    fun selectFilesToSync(records: List<FileRecord>, files: List<File>): List<File> {
        // A path map makes each lookup constant time; if records share a path, the last one wins.
        val recordsPathMap = HashMap<String, FileRecord>()
        records.forEach { record -> recordsPathMap[record.path] = record }

        return files.filter { file ->
            val correspondingRecord = recordsPathMap[file.absolutePath]
            when {
                correspondingRecord == null -> true
                // The UNKNOWN marker means the recorded length can't be compared, so such a file
                // is skipped.
                isUnknownLength(correspondingRecord.length) -> false
                else -> isTruncated(file, correspondingRecord)
            }
        }
    }
}
