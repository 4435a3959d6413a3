package app.tasks

import java.util.concurrent.Executor

/** An [Executor] that executes tasks on the current thread. */
internal object DirectExecutor : Executor {
    /**
     * Runs inline, so listeners fire on whichever thread completes the task.
     */
    override fun execute(runnable: Runnable) = runnable.run()
}
