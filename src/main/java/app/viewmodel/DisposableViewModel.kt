/*
 * Gives subclasses one shared CompositeDisposable that is cleared in onCleared, which ends every
 * subscription they add to it.
 */
package app.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import io.reactivex.disposables.CompositeDisposable

/**
 * A view model whose subscriptions end with it.
 */
open class DisposableViewModel(application: Application) : AndroidViewModel(application) {

    protected val compositeDisposable = CompositeDisposable()

    override fun onCleared() {
        compositeDisposable.clear()
        super.onCleared()
    }
}
