/*
 * Each of the three outcomes has a matching is-check helper.
 */
package com.elvalia.segmentationuilib

/**
 * result status
 */
enum class Status {

    SUCCESS, ERROR, LOADING;

    fun isError() = ERROR == this
    fun isLoading() = LOADING == this
    fun isSuccess() = SUCCESS == this
}
