package app.rx

import kz.n_2

/**
 * Signals completion only while the emitter is not disposed.
 */
fun <T> n_2<T>.completeIfActive() {
    if (!isDisposed) {
        onComplete()
    }
}

/**
 * Passes value to c only while the emitter is not disposed.
 */
fun <T : Any> n_2<T>.emitIfActive(value: T) {
    if (!isDisposed) {
        c(value)
    }
}
