package fetch.mapper

import coil.request.k_2

/**
 * Implementations return null when the input is not theirs to convert.
 */
interface Mapper<T, V> {

    /** Create a new instance of type [V] using the provided [data] and [options]. */
    fun map(data: T, options: k_2): V
}
