/*
 * Produces filter preview URIs from images bundled in the app's assets. canHandle accepts models
 * whose preview URL is non-empty and neither http nor https, treating that URL as an asset path.
 * createPreview wraps the work in a Single that opens the asset, decodes it and hands the bitmap
 * to FilterCache, which yields the URI. A missing asset or a failed save reaches subscribers as a
 * successful FilterAdjustment with Uri.EMPTY rather than as an error.
 */
package filterpreview

import android.content.Context
import android.content.res.AssetManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.webkit.URLUtil
import app.filter4.FilterCache
import com.elvalia.filterdatalib.japper.model.BaseFilterModel
import io.reactivex.disposables.Disposable
import extensions.disposeRef
import filterresult.FilterAdjustment
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.schedulers.Schedulers
import java.io.IOException

internal class AssetPreviewSource(
    context: Context,
    private val previewFileCache: FilterCache
) : FilterPreviewSource {

    private val assets: AssetManager = context.assets

    override fun canHandle(baseFilterModel: BaseFilterModel): Boolean {
        return isLocalPreviewUrl(baseFilterModel)
    }

    override fun createPreview(
        originalBitmap: Bitmap?,
        baseFilterModel: BaseFilterModel
    ): Single<FilterAdjustment> {
        return Single.create { emitter ->
            loadAssetPreview(baseFilterModel, emitter)
        }
    }

    /**
     * Null or empty URLs are rejected first; anything else that is neither http nor https, such as
     * a relative path, is treated as a local asset.
     */
    private fun isLocalPreviewUrl(model: BaseFilterModel): Boolean {
        if (model.filterPreviewUrl.isNullOrEmpty()) {
            return false
        }

        if (URLUtil.isHttpUrl(model.filterPreviewUrl)) {
            return false
        }

        if (URLUtil.isHttpsUrl(model.filterPreviewUrl)) {
            return false
        }

        return true
    }

    private fun loadAssetPreview(
        model: BaseFilterModel,
        emitter: SingleEmitter<FilterAdjustment>
    ) {
        // Declared outside the try so the cancellable set below can dispose a pending save; it
        // stays null when opening the asset failed.
        var d: Disposable? = null
        try {
            // The URL is used as a path relative to the assets root; canHandle has already
            // rejected null, so the !! holds when createPreview follows canHandle.
            val inputStream = assets.open(model.filterPreviewUrl!!)
            // use closes the stream once decoding finishes, even if decoding throws.
            val bitmap = inputStream.use { BitmapFactory.decodeStream(it) }
            // If saving fails, the error is ignored and Uri.EMPTY is emitted.
            d = previewFileCache.getFilteredUri(model.filterId, bitmap)
                .subscribeOn(Schedulers.io())
                .subscribe(
                    { uri ->
                        emitPreviewUri(emitter, model, uri)
                    },
                    {
                        ignoreError(it)
                        emitPreviewUri(emitter, model, Uri.EMPTY)
                    }
                )
        } catch (e: IOException) {
            // Only IOException from opening or reading the asset is caught; the preview still
            // completes, with an empty URI.
            emitter.onSuccess(FilterAdjustment(model.filterId, Uri.EMPTY))
        }
        emitter.setCancellable { d.disposeRef() }
    }

    private fun emitPreviewUri(
        emitter: SingleEmitter<FilterAdjustment>,
        model: BaseFilterModel,
        uri: Uri
    ) {
        emitter.onSuccess(FilterAdjustment(model.filterId, uri))
    }

    private fun ignoreError(throwable: Throwable) {
        // Ignore error
    }
}
