/*
 * Lists the file requests that make up one download.
 */
package download

class DownloadRequest(val items: List<DownloadItemRequest>)
