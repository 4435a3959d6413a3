/*
 * Merges the segmentation state stream with the GPU image load stream for one poster item, turning
 * each pair into a BasicResult.
 */
package app.poster

import com.elvalia.imageposterlib.japper.BaseItem
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import app.gpuimage.GpuImageLoader
import app.gpuimage.LoadState
import app.mask3.MaskSegmenter
import app.mask3.SegmentationState

class PosterItemLoader(
    private val segmentationLoader: MaskSegmenter,
    private val gpuImageLoader: GpuImageLoader
) {

    /**
     * combineLatest emits nothing until both sources have emitted. After that it builds a new
     * BasicResult on every later emission from either source, each one holding the same item.
     */
    fun observeItemState(item: BaseItem): Observable<PosterItemResult.BasicResult> {
        return Observable.combineLatest(
            segmentationLoader.getStateObservable(),
            gpuImageLoader.observeLoad(item.getData()),
            BiFunction(createResult(item))
        )
    }

    private companion object {
        private fun createResult(
            item: BaseItem
        ): (SegmentationState, LoadState) -> PosterItemResult.BasicResult {
            return { segmentationResult: SegmentationState, gpuImageLoadResult: LoadState ->
                PosterItemResult.BasicResult(item, segmentationResult, gpuImageLoadResult)
            }
        }
    }
}
