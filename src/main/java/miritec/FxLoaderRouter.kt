package miritec

import android.content.Context
import android.graphics.BitmapFactory
import app.files.CombinedResponse
import app.resource.Resource
import fx.item.ImageFxItemViewState
import fx.item.FxItemViewState
import io.reactivex.Observable

/**
 * Decodes the overlay of a light FX item from its downloaded file. The "none" item and items whose
 * download has not succeeded give a result without a bitmap.
 */
class FxLoaderRouter(context: Context) {

    fun dispatch(item: FxItemViewState?): Observable<Resource<FxOverlayResult>> {
        val imageItem = item as? ImageFxItemViewState
        val response = imageItem?.fxLoadResult
        if (imageItem == null || response !is CombinedResponse.Success) {
            return Observable.just(Resource.success(FxOverlayResult()))
        }
        val fxUrl = imageItem.fxItem.fxUrl
        return Observable.fromCallable {
            try {
                val path = response.items.first { it.record.url == fxUrl }.record.filePath
                Resource.success(FxOverlayResult(FxOverlayResult.FxOverlayItem(BitmapFactory.decodeFile(path))))
            } catch (exception: Exception) {
                Resource.error(FxOverlayResult(), exception)
            }
        }
    }
}
