package kotlinx.coroutines

import k30.h_2
import k30.k0_2
import kotlin.coroutines.Continuation
import m30.g_2

/**
 * Task that resumes its continuation with the state taken by [i], with the thread context
 * of the continuation installed while it runs.
 */
@PublishedApi
internal abstract class DispatchedTask<T>(
    @JvmField public var resumeMode: Int
) : g_2() {

    /**
     * Continuation that this task resumes.
     */
    public abstract fun b(): Continuation<T>

    /**
     * Called when the job of the continuation is no longer active, with the state taken by [i]
     * and the cancellation [cause]. Does nothing by default.
     */
    public open fun a(takenState: Any?, cause: Throwable) {}

    /**
     * Takes the state that the continuation is resumed with.
     */
    public abstract fun i(): Any?

    @Suppress("UNCHECKED_CAST")
    public open fun <T> f(state: Any?): T =
        state as T

    /**
     * Only a c0_2 state carries an exception; any other state gives null and is treated as a
     * value.
     */
    public open fun e(state: Any?): Throwable? =
            (state as? c0_2)?.a

    /**
     * Resumes the continuation exactly once: with the job's cause if a1_2.b accepts resumeMode and
     * the job is inactive, else with the exception in the state, else with the state cast by f.
     */
    public final override fun run() {
        try {
            val delegate = b() as h_2<T>
            val continuation = delegate.f
            val countOrElement = delegate.h
            val context = continuation.context
            val oldValue = k0_2.i(context, countOrElement)
            // An undispatched completion decides itself whether the thread context is restored
            val undispatchedCompletion = if (oldValue !== k0_2.a) j0_2.m(continuation, context, oldValue) else null
            try {
                val stateContext = continuation.context
                val state = i() // NOTE: Must take state in any case, even if cancelled
                val exception = e(state)
                // The job is read only when the state has no exception, so an exceptional state is
                // never replaced by the cancellation cause.
                val job = if (exception == null && a1_2.b(resumeMode)) stateContext[y1_2.f9] else null
                if (job != null && !job.isActive) {
                    val cause = job.x()
                    // a sees the taken state before the continuation resumes with the cause.
                    a(state, cause)
                    continuation.resumeWith(Result.failure(cause))
                } else if (exception != null) {
                    continuation.resumeWith(Result.failure(exception))
                } else {
                    continuation.resumeWith(Result.success(f<T>(state)))
                }
            } finally {
                // Restored in finally, so the old value comes back even if resumeWith throws. It
                // is skipped only when r1() returns false.
                if (undispatchedCompletion == null || undispatchedCompletion.r1()) {
                    k0_2.f(context, oldValue)
                }
            }
        } catch (e: DispatchException) {
            // The dispatcher failed; its cause goes to the exception handler of the context
            n0_2.a(b().context, e.cause)
        } catch (e: Throwable) {
            // Any other exception here comes from a faulty implementation and is reported as fatal.
            handleFatalException(e)
        }
    }

    public fun handleFatalException(exception: Throwable) {
        val reason = CoroutinesInternalError("Fatal exception in coroutines machinery for $this. " +
                "Please read KDoc to 'handleFatalException' method and report this incident to maintainers",
                exception)
        n0_2.a(b().context, reason)
    }
}
