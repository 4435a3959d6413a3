package app.imagefit.texture

import backgroundmodel.BackgroundItem2
import texture.TextureItemViewState

/**
 * position is the item's index in the viewStateListTexture it came from. The view model compares
 * it with its selected position to ignore repeated clicks.
 */
class TextureSelection(
    val position: Int,
    val textureItemViewState: TextureItemViewState
) : BackgroundItem2 {

    /**
     * Returns true if texture model does not have a texture.
     *
     * @return true if texture should be cleared, otherwise returns false.
     */
    fun isTextureEmpty(): Boolean {
        // An empty model makes selectTexture clear the selection instead of starting a load.
        return textureItemViewState.textureDataModel.isEmpty
    }

    /**
     * Returns true if texture is a premium texture.
     *
     * @return true if texture is a premium texture, otherwise returns false.
     */
    fun isTexturePremium(): Boolean {
        return textureItemViewState.textureDataModel.texture.isPremium
    }
}
