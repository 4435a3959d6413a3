/*
 * Wraps one decoded layer; a null layer item means nothing was loaded.
 */
package app.portrait2

data class PortraitBitmapResult(
    val layerItem: PortraitLayerBitmapItem?
)
