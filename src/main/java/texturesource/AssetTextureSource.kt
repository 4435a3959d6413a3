package texturesource

import com.elvalia.imagefitlib.bottomcontroller.background.backgroundselectiondetail.texture.japper.TextureItem
import io.reactivex.rxjava3.core.Observable
import textureloader.TextureLoadResult

/**
 * Bundled textures are read straight from the assets, so they are ready at once.
 */
class AssetTextureSource {
    fun request(texture: TextureItem): Observable<FilterUiState> {
        return Observable.just(FilterUiState(texture, TextureLoadResult.Success(null)))
    }
}
