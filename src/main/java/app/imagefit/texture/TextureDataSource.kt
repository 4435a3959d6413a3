package app.imagefit.texture

import texture.NoneTextureItemViewState

object TextureDataSource {

    /**
     * The texture entry of the background list before a texture is picked: an empty texture,
     * which clears the texture selection when applied.
     */
    fun getDefaultTexture(): TextureSelection {
        return TextureSelection(
            position = -1,
            textureItemViewState = NoneTextureItemViewState.createDefault()
        )
    }
}
