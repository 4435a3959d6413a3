/*
 * LiveData that delivers each setValue to observers at most once. setValue raises a pending flag,
 * and the wrapping observer clears it atomically as it dispatches.
 */
package util

import android.util.Log
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.MutableLiveData
import java.util.concurrent.atomic.AtomicBoolean

class SingleLiveEvent<T> : MutableLiveData<T>() {

    companion object {
        private const val TAG = "SingleLiveEvent"
    }

    private val pending = AtomicBoolean(false)

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        // With several observers, only the first to win compareAndSet receives the value, and the
        // rest find the flag already cleared.
        if (hasActiveObservers()) Log.w(TAG, "Multiple observers registered but only one will be notified of changes.")
        super.observe(owner, Observer<T> { t -> dispatchIfPending(observer, t)
        })
    }

    override fun setValue(t: T?) {
        pending.set(true)
        super.setValue(t)
    }

    /**
     * Emits a null value to the observer
     */
    fun clear() {
        // Going through setValue sets pending, so the null is delivered once.
        setValue(null)
    }

    private fun dispatchIfPending(observer: Observer<in T>, value: T) {
        if (pending.compareAndSet(true, false)) observer.onChanged(value)
    }
}
