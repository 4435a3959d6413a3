/*
 * Holds an X and Y movement amount as one value.
 */
package app.textsticker

data class Translate(
    val moveX: Float,
    val moveY: Float
)
