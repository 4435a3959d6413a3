/*
 * The state of one FileRecord: pending, in progress with a progress value, done, or failed with
 * its error.
 */
package app.files

sealed class FileBoxResponse(open val record: FileRecord) {

    class Pending(override val record: FileRecord) : FileBoxResponse(record)

    class InProgress(override val record: FileRecord, val progress: Float) : FileBoxResponse(record)

    class Done(override val record: FileRecord) : FileBoxResponse(record)

    class Failed(override val record: FileRecord, val error: Throwable) : FileBoxResponse(record)
}
