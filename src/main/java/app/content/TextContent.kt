/*
 * Holds text as outgoing bytes, converted once at construction using the content type's charset
 * and falling back to UTF-8 when that is null; the reported length is that byte count.
 */
package app.content

import h30.K1
import iz.c
import app.http.a
import app.http.f_2
import app.http.z_2

class TextContent(val text: String, override val contentType: f_2,
                  val status: z_2? = null) : OutgoingContent.ByteArrayContent() {
    override val bytes: ByteArray =
        text.c(contentType.a() ?: Charsets.UTF_8)

    override val contentLength: Long
        get() = bytes.size.toLong()

    override fun toString(): String =
        "TextContent[$contentType] \"${text.K1(30)}\""
}
