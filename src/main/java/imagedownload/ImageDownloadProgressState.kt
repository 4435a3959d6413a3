/*
 * The download sheet's progress states: a running percent, a failure with its cause, or
 * completion.
 */
package imagedownload

sealed class ImageDownloadProgressState {
    class ProgressInProgress(val percent: Int) : ImageDownloadProgressState()
    class ProgressFailed(val error: Throwable) : ImageDownloadProgressState()
    object ProgressCompleted : ImageDownloadProgressState()
}
