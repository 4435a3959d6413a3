package app.errors

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.internal.ExceptionSuccessfullyProcessed

/**
 * Special subtype of [CoroutineExceptionHandler] that on [handleException] redirects calls to all the handlers, registered within.
 */
object GlobalExceptionHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler),
    CoroutineExceptionHandler {

    private var installed: Boolean = false

    private val lock = Any()

    private val pendingExceptions = mutableListOf<Throwable>()

    /** Exception handlers, that subscribed.*/
    private val handlers = LinkedHashMap<Any, (Throwable) -> Unit>()

    /**
     * Returns true only when installed and at least one handler ran. When installed with no
     * handlers, the exception is queued in pendingExceptions. When not installed, nothing is
     * stored.
     */
    private fun handleOrStore(exception: Throwable): Boolean {
        synchronized(lock) {
            if (!installed) return false
            if (invokeHandlers(exception)) return true
            pendingExceptions += exception
            return false
        }
    }

    /** @return `true` if some handlers are present to handle exception. */
    private fun invokeHandlers(exception: Throwable) = handlers.values.fold(false) { processed, handler ->
        handler(exception)
        // Every handler is called. The result is true once any handler exists, and false for an
        // empty map.
        true
    }

    /**
     * Also equal to any DelegatingExceptionHandler, so contexts holding either one compare as
     * holding the same element.
     */
    override fun equals(other: Any?) = other is GlobalExceptionHandler || other is DelegatingExceptionHandler

    /**
     * Function for broadcasting the exception, thrown from one of the [CoroutineScope] that use [GlobalExceptionHandler]
     * to all the individually registered exception handlers.
     */
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // Throwing ExceptionSuccessfullyProcessed marks the exception as handled for the
        // coroutines machinery. With no handlers this returns normally.
        if (handleOrStore(exception)) throw ExceptionSuccessfullyProcessed
    }
}
