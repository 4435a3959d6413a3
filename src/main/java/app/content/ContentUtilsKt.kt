/*
 * Tells whether content is NoContent, unwrapping any chain of delegating wrappers.
 */
package app.content

fun OutgoingContent.isNoContent(): Boolean = when (this) {
    is OutgoingContent.NoContent -> true
    is OutgoingContent.DelegatingContent -> delegate.isNoContent()
    else -> false
}
