package rxutil

import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable

fun CompositeDisposable.addDisposable(disposable: Disposable) {
    add(disposable)
}

fun CompositeDisposable.disposeSafely() {
    if (!isDisposed) {
        dispose()
    }
}
