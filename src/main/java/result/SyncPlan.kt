package result

import app.files.FileRecord
import java.io.File

/**
 * Files without a valid record in each folder, and records without their file.
 */
class SyncPlan(
    val externalFiles: List<File>,
    val cacheFiles: List<File>,
    val records: List<FileRecord>
)
