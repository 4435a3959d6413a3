/*
 * Picks which stored records lack a complete file, mirroring FileDiffer with records as the side
 * kept.
 */
package sync

import com.elvalia.filebox.core.sync.ContentLengthType

import java.io.File
import java.util.HashMap

import app.files.FileRecord

class RecordDiffer {

    fun isTruncated(file: File, record: FileRecord): Boolean {
        // A 100-byte file against a 150-byte record selects that record.
        return file.length() < record.length
    }

    fun isUnknownLength(length: Long): Boolean {
        return length == ContentLengthType.UNKNOWN.lengthValue
    }

    // Records with no matching file, or whose file is shorter than the recorded length.
    fun selectRecordsMissingFiles(records: List<FileRecord>, files: List<File>): List<FileRecord> {
        val filesPathMap = HashMap<String, File>()
        // If two files share an absolute path, the later one in the list is used.
        files.forEach { file -> filesPathMap[file.absolutePath] = file }

        return records.filter { record ->
            val correspondingFile = filesPathMap[record.path]
            when {
                correspondingFile == null -> true
                // The file exists but the recorded length is the UNKNOWN marker, so it can't be
                // checked and the record is left out.
                isUnknownLength(record.length) -> false
                else -> isTruncated(correspondingFile, record)
            }
        }
    }
}
