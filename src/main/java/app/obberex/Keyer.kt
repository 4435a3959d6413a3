/*
 * Contract for turning data of type T, together with request options, into a string key or null.
 */
package app.obberex

import coil.request.Options

interface Keyer<T> {

    fun key(data: T, options: Options): String?
}
