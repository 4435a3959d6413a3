/*
 * Forwards every exception, context key and context operation to the shared GlobalExceptionHandler
 * object, so any number of instances behave as that single handler under the
 * CoroutineExceptionHandler key.
 */
package app.errors

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * [CoroutineExceptionHandler], that delegates it's call to the common [GlobalExceptionHandler]
 */
internal class DelegatingExceptionHandler : CoroutineExceptionHandler {
    private val delegate = GlobalExceptionHandler

    override val key: CoroutineContext.Key<*>
        get() = delegate.key

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        delegate.handleException(context, exception)
    }

    /**
     * Any instance and the global object compare equal both ways, and hashCode returns the
     * object's hash so equal values also hash alike.
     */
    override fun equals(other: Any?) = other is DelegatingExceptionHandler || other is GlobalExceptionHandler

    override fun hashCode() = GlobalExceptionHandler.hashCode()

    override fun <R> fold(initial: R, operation: (R, CoroutineContext.Element) -> R): R =
        delegate.fold(initial, operation)

    override fun <E : CoroutineContext.Element> get(key: CoroutineContext.Key<E>): E? =
        delegate[key]

    override fun minusKey(key: CoroutineContext.Key<*>): CoroutineContext = delegate.minusKey(key)

    /**
     * The resulting context holds the global object rather than this instance.
     */
    override fun plus(context: CoroutineContext): CoroutineContext = delegate + context
}
