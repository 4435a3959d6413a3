/*
 * Wraps the optional mask bitmap item carried by every mask-loading Resource emission.
 */
package app.mask2

data class MaskBitmapResult(
    val maskBitmapItem: MaskBitmapItem?
)
