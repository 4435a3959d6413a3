package app.resource

import com.elvalia.android_core.data.Status

/**
 * Wraps a value with its load state. Data may be present in any state, even error. The error is
 * set only through the error factory, so it is null for loading and success.
 */
class Resource<T>(
    private val status: Status,
    private val data: T?,
    private val error: Throwable? = null

) {
    /**
     * The data that returned from the source
     */
    fun getData(): T? = data

    /**
     * To be able to return the error information
     */
    fun getError(): Throwable? = error

    /**
     * To be able to return the status information
     */
    fun getStatus(): Status = status

    /**
     * Is error state
     */
    fun isError() = status == Status.ERROR

    /**
     * Is loading state
     */
    fun isLoading() = status == Status.LOADING

    /**
     * Is success state
     */
    fun isSuccess() = status == Status.SUCCESS

    /**
     * To be able to create the States
     */
    companion object {

        /**
         * LOADING state
         */
        fun <T> loading(data: T?): Resource<T> =
            Resource(
                status = Status.LOADING,
                data = data
            )

        /**
         * SUCCESS state
         */
        fun <T> success(data: T?): Resource<T> =
            Resource(
                status = Status.SUCCESS,
                data = data
            )

        /**
         * ERROR state
         */
        fun <T> error(data: T?, error: Throwable): Resource<T> =
            Resource(
                status = Status.ERROR,
                data = data,
                error = error
            )
    }
}
