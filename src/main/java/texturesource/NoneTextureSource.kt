package texturesource

import com.elvalia.imagefitlib.bottomcontroller.background.backgroundselectiondetail.texture.japper.TextureItem
import io.reactivex.rxjava3.core.Observable
import textureloader.TextureLoadResult

/**
 * The no-texture entry: there is nothing to load, so it is done at once.
 */
class NoneTextureSource {
    fun request(texture: TextureItem): Observable<FilterUiState> {
        return Observable.just(FilterUiState(texture, TextureLoadResult.Success(null)))
    }
}
