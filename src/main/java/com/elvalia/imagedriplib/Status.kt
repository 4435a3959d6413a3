/*
 * An operation's outcome as one of three states, with one boolean getter per state.
 */
package com.elvalia.imagedriplib

enum class Status {
    SUCCESS,
    ERROR,
    LOADING;

    val isLoading: Boolean
        get() = LOADING == this

    val isError: Boolean
        get() = ERROR == this

    val isSuccess: Boolean
        get() = SUCCESS == this
}
