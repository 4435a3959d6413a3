package app.imageloader

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import app.fentanex.HdrItemState
import app.resource.Resource
import io.reactivex.Observable

/**
 * Decodes the image layers of a duotone item: from the assets for asset items, from the files
 * FileBox downloaded for remote items. An item without layers loads as an empty background.
 */
class ItemBitmapLoader(context: Context) {

    private val assets = context.applicationContext.assets

    fun load(item: HdrItemState?): Observable<Resource<BitmapLoadResult>> {
        return Observable.fromCallable {
            try {
                val layerData = item?.model?.layerData
                val urlToPath = (item as? HdrItemState.Downloaded)?.fileBoxMultiResponse?.items
                    ?.associate { it.record.url to it.record.filePath }
                val decode = { path: String? -> decodeLayer(path, urlToPath) }
                Resource.success(
                    BitmapLoadResult(
                        background = LayerBitmap(decode(layerData?.backLayerImageData)),
                        foreground = layerData?.frontLayerImageData?.let { LayerBitmap(decode(it)) }
                    )
                )
            } catch (e: Exception) {
                Resource.error(null, e)
            }
        }
    }

    /**
     * Remote layers are read from their downloaded files, asset layers from the assets.
     */
    private fun decodeLayer(path: String?, urlToPath: Map<String, String>?): Bitmap? {
        path ?: return null
        return if (urlToPath != null) {
            urlToPath[path]?.let(BitmapFactory::decodeFile)
        } else {
            assets.open(path).use(BitmapFactory::decodeStream)
        }
    }
}
