/*
 * Pairs a fetched body stream with its request, length and etag.
 */
package network

import java.io.InputStream

class NetworkResponse(
    val request: NetworkRequest,
    val inputStream: InputStream,
    val contentLength: Long,
    val etag: String
)
