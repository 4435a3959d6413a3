package util

import android.util.Log
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.d0_2
import java.util.concurrent.atomic.AtomicBoolean

class SingleLiveEvent<T> : d0_2<T>() {

    companion object {
        private const val TAG = "SingleLiveEvent"
    }

    private val pending = AtomicBoolean(false)

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        if (h()) Log.w(TAG, "Multiple observers registered but only one will be notified of changes.")
        super.observe(owner, Observer<T> { t -> dispatchIfPending(observer, t)
        })
    }

    override fun p(t: T?) {
        pending.set(true)
        super.p(t)
    }

    /**
     * Emits a null value to the observer
     */
    fun clear() {
        // Going through p sets pending, so the null is delivered once.
        p(null)
    }

    private fun dispatchIfPending(observer: Observer<in T>, value: T) {
        // The first callback after a value takes it and clears the flag. Other observers and
        // repeated calls get nothing.
        if (pending.compareAndSet(true, false)) observer.onChanged(value)
    }
}
