/*
 * Carries the emitted background item; null while loading or after a caught failure.
 */
package app.background2

data class BackgroundBitmapResult(
    val item: BackgroundBitmapItem?
)
