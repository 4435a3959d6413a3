/*
 * Returns the smallest of one or more floats.
 */
package app.math

import kotlin.math.min

fun minOf(vararg numbers: Float): Float {
    // Needs at least one argument; an empty call throws on this index.
    var minValue = numbers[0]
    for (number in numbers) {
        minValue = min(minValue, number)
    }
    return minValue
}
