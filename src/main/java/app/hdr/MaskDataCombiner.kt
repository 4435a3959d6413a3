/*
 * Joins the mask processor's results with the download of one mask item into combined states.
 * combineLatest waits until both sources have emitted once. After that it emits again whenever
 * either source emits, pairing the new value with the latest one from the other side.
 */
package app.hdr

import app.files.CombinedResponse
import com.elvalia.doubleexposurelib.japper.MaskItem
import evnotra.MaskProcessor
import evnotra.MaskResult
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import download.MaskDataDownloader

class MaskDataCombiner(private val maskProcessor: MaskProcessor,
                       private val maskDataDownloader: MaskDataDownloader
){
    fun combineMask(maskItem: MaskItem) : Observable<MaskState.MaskCombined> {
        return Observable.combineLatest(
            maskProcessor.resultSubject,
            maskDataDownloader.download(maskItem).toObservable(),
            CombineFunction(maskItem))
    }

    inner class CombineFunction(private val maskItem: MaskItem) :
        BiFunction<MaskResult, CombinedResponse, MaskState.MaskCombined> {

        /**
         * Wraps the latest pair together with the item fixed at construction.
         */
        override fun apply(hdrResult: MaskResult, fileBoxResponse: CombinedResponse): MaskState.MaskCombined {
            return MaskState.MaskCombined(
                maskItem = maskItem,
                hdrResult = hdrResult,
                fileBoxMultiResponse = fileBoxResponse
            )
        }
    }
}
