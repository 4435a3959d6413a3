package app.rx

import io.reactivex.ObservableEmitter

/**
 * Signals completion only while the emitter is not disposed.
 */
fun <T> ObservableEmitter<T>.completeIfActive() {
    if (!isDisposed) {
        onComplete()
    }
}

/**
 * Passes value to onNext only while the emitter is not disposed.
 */
fun <T : Any> ObservableEmitter<T>.emitIfActive(value: T) {
    if (!isDisposed) {
        onNext(value)
    }
}
