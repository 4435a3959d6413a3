package shadowcolor

import app.textcolors.ShadowColorPresets

/**
 * The shadow colours offered by the shadow controller, from the shared shadow presets.
 */
object ShadowColorPalette {

    /**
     * New items on every call, so each list keeps its own selection.
     */
    fun createColorItems(): List<ShadowColorItem> {
        return ShadowColorPresets.getPresets().map { ShadowColorItem(it) }
    }
}
