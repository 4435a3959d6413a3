/*
 * Models an outgoing body as one of several sealed shapes: empty, read from a channel, written
 * into a channel, a fixed byte array, or a wrapper that forwards metadata, type and length to
 * another content. Type and length default to null when unknown, and subclasses override them.
 */
package app.content

import io.ktor.utils.io.ByteReadChannel
import io.ktor.utils.io.ByteWriteChannel
import app.http.f_2
import app.http.m_2

sealed class OutgoingContent {
    open val metadata: m_2 get() = m_2.b.a()
    open val contentType: f_2? get() = null
    open val contentLength: Long? get() = null

    abstract class NoContent : OutgoingContent()
    abstract class ReadChannelContent : OutgoingContent() {
        abstract val readFrom: ByteReadChannel
    }

    abstract class WriteChannelContent : OutgoingContent() {
        abstract suspend fun writeTo(channel: ByteWriteChannel)
    }

    abstract class ByteArrayContent : OutgoingContent() {
        abstract val bytes: ByteArray
    }

    abstract class DelegatingContent : OutgoingContent() {
        /**
         * Must be assigned before the overridden properties below or isNoContent read it;
         * otherwise Kotlin throws UninitializedPropertyAccessException.
         */
        lateinit var delegate: OutgoingContent

        override val metadata: m_2 get() = delegate.metadata
        override val contentType: f_2? get() = delegate.contentType
        override val contentLength: Long? get() = delegate.contentLength
    }
}
