/*
 * Wraps a Kotlin lambda as a LiveData Observer whose equals and hashCode follow the wrapped
 * function, so two wrappers around the same function instance compare equal.
 */
package com.elvalia.portraitlib

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

internal class FunctionObserver<T>(private val function: (T) -> Unit) : Observer<T>, FunctionAdapter {
  override fun onChanged(value: T) {
    function.invoke(value)
  }

  override fun equals(other: Any?): Boolean {
    return other is Observer<*> && other is FunctionAdapter && function == other.functionDelegate
  }

  override fun getFunctionDelegate(): Function<*> = function

  override fun hashCode(): Int {
    return functionDelegate.hashCode()
  }
}
