/*
 * Wraps a single rotation value as a data class.
 */
package app.textsticker

data class Rotate(
    val rotate: Float
)
