package app.background4

/**
 * Told when a background detail panel (blur, colour, gradient, texture) opens and closes, so the
 * host can hide its own bottom bar meanwhile.
 */
interface BackgroundDetailVisibilityListener {
    fun onDetailShown()
    fun onDetailHidden()
}
