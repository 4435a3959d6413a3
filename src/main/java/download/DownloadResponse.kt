/*
 * Carries each requested file's state plus one overall progress value.
 */
package download

class DownloadResponse(val items: List<DownloadItemState>, val progress: Float)
