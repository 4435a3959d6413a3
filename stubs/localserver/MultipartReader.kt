// Part of the local stand-in server (see LocalContentServer): reads a multipart/form-data request
// body into its parts, by field name.
package localserver

import com.sun.net.httpserver.HttpExchange

object MultipartReader {

    fun read(exchange: HttpExchange): Map<String, ByteArray> {
        val type = exchange.requestHeaders.getFirst("Content-Type").orEmpty()
        val boundary = type.substringAfter("boundary=", "").trim('"')
        val body = exchange.requestBody.use { it.readBytes() }
        if (boundary.isEmpty()) return emptyMap()

        val delimiter = "--$boundary".toByteArray()
        val parts = LinkedHashMap<String, ByteArray>()
        var start = indexOf(body, delimiter, 0)
        while (start >= 0) {
            val partStart = start + delimiter.size + 2
            val end = indexOf(body, delimiter, partStart)
            if (end < 0) break
            val headerEnd = indexOf(body, "\r\n\r\n".toByteArray(), partStart)
            if (headerEnd in 0 until end) {
                val headers = String(body, partStart, headerEnd - partStart)
                val name = Regex("name=\"([^\"]*)\"").find(headers)?.groupValues?.get(1)
                // The part's content ends before the CRLF that precedes the next delimiter.
                if (name != null) {
                    parts[name] = body.copyOfRange(headerEnd + 4, end - 2)
                }
            }
            start = end
        }
        return parts
    }

    private fun indexOf(data: ByteArray, pattern: ByteArray, from: Int): Int {
        outer@ for (i in from..data.size - pattern.size) {
            for (j in pattern.indices) {
                if (data[i + j] != pattern[j]) continue@outer
            }
            return i
        }
        return -1
    }
}
