/*
 * Wraps a value with a loading, success or error status. The private constructor forces creation
 * through the companion factories, and only createError sets error, so error is null whenever the
 * status isn't ERROR.
 */
package app.resource2

import com.elvalia.japperlib.data.Status

class Resource<T> private constructor(val status: Status, val data: T?, val error: Throwable? = null) {
    val isLoading: Boolean
        get() = this.status == Status.LOADING

    val isSuccess: Boolean
        get() = this.status == Status.SUCCESS

    val isError: Boolean
        get() = this.status == Status.ERROR

    companion object {

        fun <T> createError(data: T?, error: Throwable): Resource<T> {
            return Resource(Status.ERROR, data, error)
        }

        fun <T> createLoading(data: T?): Resource<T> {
            return Resource(Status.LOADING, data)
        }

        fun <T> createSuccess(data: T?): Resource<T> {
            return Resource(Status.SUCCESS, data)
        }
    }
}
