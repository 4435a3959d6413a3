/*
 * Checks that i indexes into a non-null list, from 0 to size - 1.
 */
package app.rx

internal fun List<Any?>?.isValidIndex(i: Int): Boolean {
    if (this == null) {
        return false
    }
    return i >= 0 && i < this.size
}
