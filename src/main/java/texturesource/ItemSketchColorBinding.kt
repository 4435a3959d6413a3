/*
 * Turns each response from the texture request into a FilterUiState for the same texture, so
 * observers get progress values, then the downloaded file path or the error. The result has the
 * same shape as the one-shot asset and none sources.
 */
package texturesource

import app.files.CombinedResponse
import app.files.FileBoxResponse
import app.texture.TextureRequestBuilder
import com.elvalia.imagefitlib.bottomcontroller.background.backgroundselectiondetail.texture.japper.TextureItem
import io.reactivex.rxjava3.core.Observable
import textureloader.TextureLoadResult

/**
 * Remote textures: downloads the texture file through FileBox and reports the progress, then the
 * local file.
 */
class ItemSketchColorBinding(
    private val textureItemsSource: TextureRequestBuilder
) {
    fun request(texture: TextureItem): Observable<FilterUiState> {
        return textureItemsSource.request(texture)
            .map { response -> FilterUiState(texture, response.toLoadResult()) }
            .toObservable()
    }

    /**
     * Success takes the file path of the first finished FileBox item; if no item is Done, the path
     * is null, just as the asset and none sources report.
     */
    private fun CombinedResponse.toLoadResult(): TextureLoadResult {
        return when (this) {
            is CombinedResponse.Loading -> TextureLoadResult.Loading(progress)
            is CombinedResponse.Success -> TextureLoadResult.Success(
                items.filterIsInstance<FileBoxResponse.Done>().firstOrNull()?.record?.filePath
            )
            is CombinedResponse.Failure -> TextureLoadResult.Error(error)
        }
    }
}
