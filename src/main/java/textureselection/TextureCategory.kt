package textureselection

import app.imagefit.texture.TextureListState

/**
 * A change of the selected texture: the list it happened in, and the previous and new selected
 * positions (-1 for none), so only those two rows need redrawing.
 */
data class TextureCategory(
    val currentState: TextureListState,
    val previousSelection: Int,
    val currentSelection: Int
)
