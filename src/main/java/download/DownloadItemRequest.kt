/*
 * Holds the url of one file in a DownloadRequest.
 */
package download

class DownloadItemRequest(val url: String)
