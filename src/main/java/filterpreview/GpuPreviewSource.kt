package filterpreview

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import cache.PreviewFileCache
import com.elvalia.filterdatalib.japper.model.BaseFilterModel
import rx.disposables.Disposable
import extensions.disposeRef
import filter.FilterItemView
import jp.co.cyberagent.android.gpuimage.GPUImage
import loader.FilterViewFactory
import preview.FilterAdjustment
import reactive.Single
import reactive.SingleEmitter

internal class GpuPreviewSource(
    context: Context,
    private val previewFileCache: PreviewFileCache
) : FilterPreviewSource {

    /**
     * Becomes true once an image is given to gpuImage; later originalBitmap arguments are not
     * applied.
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
        // A null or recycled input emits Uri.EMPTY without rendering.
        if (originalBitmap == null || originalBitmap.isRecycled) {
            emitter.onSuccess(FilterAdjustment(model.filterId, Uri.EMPTY))
            return
        }

        if (!gpuInitialized) {
            gpuImage.setImage(originalBitmap)
            gpuInitialized = true
        }

        // Blocks the calling thread until the first successful result; failed results are skipped.
        // The cast expects successful data to be a FilterItemView.
        val filterItemView = imageFilterLoader.createViewsFor(model)
            .filter { result -> result.isSuccess() }
            .map { result -> result.data()!! as FilterItemView }
            .blockingFirst()

        gpuImage.setFilter(filterItemView)

        var d: Disposable? = null
        // Renders the current filter on the stored image. A null or recycled result emits
        // Uri.EMPTY.
        val previewBitmap = gpuImage.bitmapWithFilterApplied
        if (previewBitmap != null && !previewBitmap.isRecycled) {
            // There is no subscribeOn, so saving starts on the calling thread. filterItemView is
            // released only after a successful save.
            d = previewFileCache.savePreview(model.filterId, previewBitmap)
                .doOnSuccess { filterItemView.release() }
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
     * Save failures are turned into a Uri.EMPTY success, so subscribers never receive an error
     * from this path.
     */
    private fun emitGpuError(
        emitter: SingleEmitter<FilterAdjustment>,
        model: BaseFilterModel,
        error: Throwable
    ) {
        emitter.onSuccess(FilterAdjustment(model.filterId, Uri.EMPTY))
    }
}
