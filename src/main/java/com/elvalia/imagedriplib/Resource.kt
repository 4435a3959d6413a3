package com.elvalia.imagedriplib

/**
 * A loaded value with its status. Error results may still carry the part that did load.
 */
class Resource<T>(val status: Status, val data: T?, val throwable: Throwable? = null) {

    val isSuccess: Boolean
        get() = status.isSuccess

    val isError: Boolean
        get() = status.isError

    /**
     * Success and error both end a load; only loading is not completed.
     */
    fun isCompleted(): Boolean = !status.isLoading

    companion object {
        fun <T> success(data: T?): Resource<T> = Resource(Status.SUCCESS, data)

        fun <T> error(data: T?, throwable: Throwable?): Resource<T> = Resource(Status.ERROR, data, throwable)

        fun <T> loading(data: T?): Resource<T> = Resource(Status.LOADING, data)
    }
}
