/*
 * Receives a failure as a Throwable. Being a fun interface, it accepts a lambda.
 */
package com.elvalia.remoteconfiglib

fun interface ErrorCallback {
    fun onError(throwable: Throwable)
}
