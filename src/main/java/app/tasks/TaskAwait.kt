package app.tasks

import com.google.android.gms.tasks.CancellationTokenSource
import com.google.android.gms.tasks.Task
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

/** Registers a listener to be notified when a given [Task] is complete. */
suspend fun <T : Any> Task<T>.await(): T? {
    return awaitWithCancellation(null)
}

/**
 * Registers a listener to be notified when a given [Task] is complete, and resumes the coroutine
 * with the result. When the coroutine is cancelled, the [cancellationTokenSource] is cancelled
 * as well.
 */
suspend fun <T : Any> Task<T>.awaitWithCancellation(
    cancellationTokenSource: CancellationTokenSource?
): T? {
    // A finished task is answered without suspending: its exception first, then cancellation, then
    // the result.
    if (isComplete) {
        exception?.let { throw it }
        if (isCanceled) {
            throw CancellationException("Task $this was cancelled normally.")
        } else {
            return result
        }
    }

    return suspendCancellableCoroutine { continuation ->
        addOnCompleteListener(DirectExecutor, { task ->
            task.exception?.let { exception ->
                continuation.resumeWithException(exception)
            } ?: if (task.isCanceled) {
                // A cancelled task cancels the coroutine rather than resuming it with a value.
                continuation.cancel()
            } else {
                continuation.resume(task.getResult())
            }
        })

        // Coroutine cancellation reaches the task only when a token source is given.
        cancellationTokenSource?.let { token ->
            continuation.invokeOnCancellation {
                token.cancel()
            }
        }
    }
}
