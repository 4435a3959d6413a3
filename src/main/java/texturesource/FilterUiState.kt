package texturesource

import com.elvalia.imagefitlib.bottomcontroller.background.backgroundselectiondetail.texture.japper.TextureItem
import textureloader.TextureLoadResult

/**
 * Progress or outcome of loading one texture's image.
 */
data class FilterUiState(
    val texture: TextureItem,
    val textureLoadResult: TextureLoadResult
) {
    val isComplete: Boolean
        get() = textureLoadResult is TextureLoadResult.Success
}
