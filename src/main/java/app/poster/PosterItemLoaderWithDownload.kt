/*
 * Downloads a poster item's data files, then tracks segmentation and GPU image loading for it as
 * FullResult values. Each download response switches the stream. A success stores the downloaded
 * paths on the item data and combines segmentation with GPU loading. Any other response follows
 * segmentation alone, with a fixed zero GPU progress. The companion builds the result factories
 * for both branches, and each factory keeps the response that produced it.
 */
package app.poster

import com.elvalia.imageposterlib.japper.BaseItem
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import op.ItemDataDownloader
import app.gpuimage.GpuImageLoader
import app.gpuimage.LoadState
import app.files.CombinedResponse
import app.mask3.MaskSegmenter
import app.mask3.SegmentationState

class PosterItemLoaderWithDownload(
    private val segmentationLoader: MaskSegmenter,
    private val itemDataDownloader: ItemDataDownloader,
    private val gpuImageLoader: GpuImageLoader
) {

    /**
     * switchMap drops the previous inner stream each time the downloader emits, so only the latest
     * response drives the results, and the GPU load is observed only after a Success.
     */
    fun observeItem(item: BaseItem): Observable<PosterItemResult.FullResult> {
        return itemDataDownloader.download(item.getData())
            .toObservable()
            .switchMap { response ->
                if (response is CombinedResponse.Success) {
                    // Local paths are copied onto the item data only for records whose URL
                    // matches the LUT or ACV path. Other records are ignored. This runs before
                    // observeLoad receives the item data.
                    response.items.forEach { recordPathDownloadStatusPair ->
                        if (recordPathDownloadStatusPair.record.url == item.getData().lutFilePath) {
                            item.getData().lutRemoteFilePath = recordPathDownloadStatusPair.record.filePath
                        } else if (recordPathDownloadStatusPair.record.url == item.getData().acvFilePath) {
                            item.getData().acvRemoteFilePath = recordPathDownloadStatusPair.record.filePath
                        }
                    }

                    Observable.combineLatest(
                        segmentationLoader.getStateObservable(),
                        gpuImageLoader.observeLoad(item.getData()),
                        BiFunction(createDownloadResult(item, response))
                    )
                } else {
                    // Until success only segmentation is watched. For example, a Loading response
                    // at 0.4 with segmentation at 50 gives a FullResult progress of (50 + 40 + 0)
                    // / 3 = 30.
                    segmentationLoader.getStateObservable()
                        .map(createLoadingResult(item, response))
                }
            }
    }

    private companion object {
        private fun createDownloadResult(
            item: BaseItem,
            response: CombinedResponse
        ): (SegmentationState, LoadState) -> PosterItemResult.FullResult {
            return { segmentationResult: SegmentationState, gpuImageLoadResult: LoadState ->
                PosterItemResult.FullResult(item, segmentationResult, gpuImageLoadResult, response)
            }
        }

        /**
         * GPU progress is pinned at Running(0), so isInProgress is true for every result from this
         * branch.
         */
        private fun createLoadingResult(
            item: BaseItem,
            response: CombinedResponse
        ): (SegmentationState) -> PosterItemResult.FullResult {
            return { segmentationResult: SegmentationState ->
                PosterItemResult.FullResult(
                    item = item,
                    segmentationResult = segmentationResult,
                    gpuImageLoadResult = LoadState.Running(0),
                    fileBoxMultiResponse = response
                )
            }
        }
    }
}
