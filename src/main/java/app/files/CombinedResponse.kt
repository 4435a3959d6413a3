/*
 * Sealed result for a group of files: each case carries every per-file response, plus overall
 * progress or the error.
 */
package app.files

sealed class CombinedResponse(open val items: List<FileBoxResponse>) {

    class Success(override val items: List<FileBoxResponse>) : CombinedResponse(items)

    class Loading(override val items: List<FileBoxResponse>, val progress: Float) : CombinedResponse(items)

    class Failure(override val items: List<FileBoxResponse>, val error: Throwable) : CombinedResponse(items)
}
