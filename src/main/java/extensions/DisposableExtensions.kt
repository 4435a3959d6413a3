package extensions

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

fun CompositeDisposable.addDisposable(disposable: Disposable) {
    add(disposable)
}

fun CompositeDisposable.disposeAll() {
    if (!isDisposed) {
        dispose()
    }
}

fun Disposable?.disposeRef() {
    if (this != null && !isDisposed) {
        dispose()
    }
}

fun safeDispose(disposable: Disposable?) {
    disposable.disposeRef()
}
