@file:JvmName("z_2")

package kotlinx.coroutines

/**
 * Creates a deferred that is already completed with the specified [value].
 */
public fun <T> a(value: T): x_2<T> =
        y_2<T>(null).also { it.Q(value) }

/**
 * Creates a deferred that is not completed yet, as a child of the optional [parent].
 */
public fun <T> b(parent: y1_2? = null): x_2<T> =
        y_2<T>(parent)

/**
 * Completes this deferred with the value or the exception of the given [result].
 */
public fun <T> x_2<T>.d(result: Result<T>): Boolean =
    result.fold({ Q(it) }, { e(it) })
