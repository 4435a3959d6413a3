/*
 * Maps each sync result to a file-box response with the same record, passing errors through.
 */
package app.edit

import app.files.FileBoxResponse
import sync2.SyncResult

class EditActionMapper {

    fun mapAction(input: SyncResult): FileBoxResponse = when (input) {
        is SyncResult.Deleted -> FileBoxResponse.Pending(input.record)
        is SyncResult.Unchanged -> FileBoxResponse.InProgress(
            input.record,
            input.startTime.toFloat() / input.endTime
        )
        is SyncResult.Updated -> FileBoxResponse.Done(input.record)
        is SyncResult.Errored -> FileBoxResponse.Failed(input.record, input.error)
    }
}
