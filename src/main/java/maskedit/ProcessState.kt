/*
 * A closed set of two process states, idle or cancelled.
 */
package maskedit

sealed class ProcessState {
    object Idle : ProcessState()
    object Cancelled : ProcessState()
}
