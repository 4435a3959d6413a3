package com.elvalia.japperlib.data

/**
 * Data request status.
 */
enum class Status {
    SUCCESS, ERROR, LOADING;

    /**
     * Last data is successfully loaded.
     */
    fun isSuccess(): Boolean {
        return this == SUCCESS
    }

    /**
     * Last data loading is failed.
     */
    fun isError(): Boolean {
        return this == ERROR
    }

    /**
     * Data is in progress.
     */
    fun isLoading(): Boolean {
        return this == LOADING
    }

    /**
     * Data is not in progress.
     */
    fun isNotLoading(): Boolean {
        // True for both SUCCESS and ERROR, so it does not mean the data loaded.
        return this != LOADING
    }
}
