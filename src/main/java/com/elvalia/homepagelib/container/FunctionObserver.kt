/*
 * Lets a plain function serve as a LiveData Observer by forwarding each onChanged value straight
 * to it.
 */
package com.elvalia.homepagelib.container

import androidx.lifecycle.Observer
import kotlin.Function
import kotlin.jvm.internal.FunctionAdapter

// Observer wrapping a function; equal to any other adapter around the same function.
internal class FunctionObserver<T>(private val function: (T) -> Unit) : Observer<T>,
    FunctionAdapter {

    override fun onChanged(value: T) {
        function(value)
    }

    override fun getFunctionDelegate(): Function<*> = function

    /**
     * Matches any Observer that is also a FunctionAdapter by comparing delegates, and hashCode
     * uses the same delegate, so LiveData's observer map treats adapters around equal functions as
     * one entry.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is Observer<*> || other !is FunctionAdapter) {
            return false
        }
        return functionDelegate == other.functionDelegate
    }

    override fun hashCode(): Int {
        return functionDelegate.hashCode()
    }
}
