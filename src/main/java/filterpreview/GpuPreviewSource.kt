/*
 * Renders previews for models without a preview URL by applying the model's filter to the original
 * bitmap with GPUImage, then saving the result through FilterCache to obtain a URI. The GPUImage
 * instance and its input image are shared across calls: the first valid bitmap is set once and
 * reused for every later preview, while the filter is replaced on each call. A missing or recycled
 * input, an unrendered result or a failed save all yield Uri.EMPTY.
 */
package filterpreview

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import app.filter4.FilterCache
import com.elvalia.filterdatalib.japper.model.BaseFilterModel
import io.reactivex.disposables.Disposable
import extensions.disposeRef
import jp.co.cyberagent.android.gpuimage.GPUImage
import factory.FilterViewFactory
import filterresult.FilterAdjustment
import io.reactivex.Single
import io.reactivex.SingleEmitter

internal class GpuPreviewSource(
    context: Context,
    private val previewFileCache: FilterCache
) : FilterPreviewSource {

    /**
     * Becomes true after the first setImage; later calls skip setImage, so a different
     * originalBitmap passed afterwards is not the one rendered.
     */
    private var gpuInitialized = false

    private var gpuImage = GPUImage(context)

    private val imageFilterLoader = FilterViewFactory(context.applicationContext)

    override fun canHandle(baseFilterModel: BaseFilterModel): Boolean {
        return baseFilterModel.filterPreviewUrl.isNullOrEmpty()
    }

    override fun createPreview(
        originalBitmap: Bitmap?,
        baseFilterModel: BaseFilterModel
    ): Single<FilterAdjustment> {
        return Single.create { emitter ->
            loadGpuPreview(originalBitmap, baseFilterModel, emitter)
        }
    }

    private fun loadGpuPreview(
        originalBitmap: Bitmap?,
        model: BaseFilterModel,
        emitter: SingleEmitter<FilterAdjustment>
    ) {
        // Checked before any GPU state is touched, so a null or recycled bitmap never becomes the
        // shared input image.
        if (originalBitmap == null || originalBitmap.isRecycled) {
            emitter.onSuccess(FilterAdjustment(model.filterId, Uri.EMPTY))
            return
        }

        if (!gpuInitialized) {
            gpuImage.setImage(originalBitmap)
            gpuInitialized = true
        }

        // The model has been loaded by the repository, so its filter is built at once.
        val filterItemView = imageFilterLoader.create(model)

        gpuImage.setFilter(filterItemView)

        // Stays null when rendering gives no usable bitmap, leaving the cancellable below with
        // nothing to dispose.
        var d: Disposable? = null
        // Rendering runs synchronously inside the Single's subscribe call, on whichever thread
        // subscribes.
        val previewBitmap = gpuImage.bitmapWithFilterApplied
        if (previewBitmap != null && !previewBitmap.isRecycled) {
            // There is no subscribeOn, so saving starts on the calling thread. filterItemView is
            // released once saving succeeds, fails or is cancelled.
            d = previewFileCache.getFilteredUri(model.filterId, previewBitmap)
                .doFinally { filterItemView.destroy() }
                .subscribe(
                    { uri ->
                        emitGpuUri(emitter, model, uri)
                    },
                    { error ->
                        emitGpuError(emitter, model, error)
                    }
                )
        } else {
            emitter.onSuccess(FilterAdjustment(model.filterId, Uri.EMPTY))
        }

        emitter.setCancellable { d.disposeRef() }
    }

    private fun emitGpuUri(
        emitter: SingleEmitter<FilterAdjustment>,
        model: BaseFilterModel,
        uri: Uri
    ) {
        emitter.onSuccess(FilterAdjustment(model.filterId, uri))
    }

    /**
     * Turns a save error into a successful result with Uri.EMPTY, the same failure value the other
     * sources emit.
     */
    private fun emitGpuError(
        emitter: SingleEmitter<FilterAdjustment>,
        model: BaseFilterModel,
        error: Throwable
    ) {
        emitter.onSuccess(FilterAdjustment(model.filterId, Uri.EMPTY))
    }
}
