/*
 * Groups button and bitmap sizes with the control stroke color and width.
 */
package app.textsticker

data class ActionButtonConfig(
    val buttonSize: Float,
    val bitmapSize: Float,
    val controlStrokeColor: Int,
    val controlStrokeWidth: Float,
)
