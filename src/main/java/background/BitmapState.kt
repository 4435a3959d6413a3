package background

/**
 * A picture being rendered: loading, done with [data], or failed with [error].
 */
class BitmapState<T>(val data: T?, val error: Throwable?, private val loading: Boolean) {

    fun isLoading(): Boolean = loading

    fun isSuccess(): Boolean = !loading && error == null && data != null

    fun isError(): Boolean = error != null

    companion object {
        fun <T> loading(): BitmapState<T> = BitmapState(null, null, true)

        fun <T> success(data: T): BitmapState<T> = BitmapState(data, null, false)

        fun <T> error(error: Throwable): BitmapState<T> = BitmapState(null, error, false)
    }
}
