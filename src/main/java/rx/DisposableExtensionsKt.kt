/*
 * Adds an extension that forwards the given disposable to the receiver's c.
 */
package rx

import rx.disposables.a_2
import rx.disposables.b_2

fun a_2.addDisposable(disposable: b_2){
    c(disposable)
}
