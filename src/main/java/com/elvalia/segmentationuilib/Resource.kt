package com.elvalia.segmentationuilib

/**
 * A loaded value with its status. Error results may still carry the part that did load.
 */
class Resource<T>(val status: Status, val data: T?, val error: Throwable? = null) {

    val isSuccess: Boolean
        get() = status == Status.SUCCESS

    companion object {
        fun <T> success(data: T?): Resource<T> = Resource(Status.SUCCESS, data)

        fun <T> error(data: T?, error: Throwable?): Resource<T> = Resource(Status.ERROR, data, error)

        fun <T> loading(data: T?): Resource<T> = Resource(Status.LOADING, data)
    }
}
