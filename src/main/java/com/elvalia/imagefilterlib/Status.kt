package com.elvalia.imagefilterlib

/**
 * Enumeration class for a loading status.
 */
enum class Status {
    SUCCESS,
    ERROR,
    LOADING;

    /**
     * Each flag is true for exactly one constant.
     */
    val isSuccess: Boolean get() = SUCCESS == this

    val isError: Boolean get() = ERROR == this

    val isLoading: Boolean get() = LOADING == this
}
