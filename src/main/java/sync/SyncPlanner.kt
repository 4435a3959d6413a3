/*
 * Serves as the combining function that SyncControllerImpl passes to Single.zip: records plus the
 * external and cache listings go in, and one SyncPlan comes out. Records are checked against both
 * listings together, while each listing is checked against the records separately.
 */
package sync

import app.files.FileRecord
import result.SyncPlan
import java.io.File
import io.reactivex.functions.Function3

// Combines stored records with the files on disk into the set of work to do.
class SyncPlanner : Function3<List<FileRecord>, List<File>, List<File>, SyncPlan> {

    override fun apply(
        records: List<FileRecord>,
        externalFiles: List<File>,
        cacheFiles: List<File>
    ): SyncPlan {
        // A record counts as having a file if the file is in either store, for example only in the
        // cache.
        val recordsToSave = RecordDiffer().selectRecordsMissingFiles(
            records = records,
            files = externalFiles + cacheFiles
        )

        val filesFromExternalToSave = FileDiffer().selectFilesToSync(
            records = records,
            files = externalFiles
        )

        val filesFromCacheToSave = FileDiffer().selectFilesToSync(
            records = records,
            files = cacheFiles
        )

        return SyncPlan(
            externalFiles = filesFromExternalToSave,
            cacheFiles = filesFromCacheToSave,
            records = recordsToSave
        )
    }
}
