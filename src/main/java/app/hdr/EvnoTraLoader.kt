package app.hdr

import com.elvalia.doubleexposurelib.japper.MaskItem
import evnotra.MaskProcessor
import io.reactivex.Observable

class EvnoTraLoader(private val hdrLoader: MaskProcessor) {

    /**
     * Every result from the processor's shared subject is tagged with this maskItem, with no
     * filtering by item.
     */
    fun loadMask(maskItem: MaskItem): Observable<EvnoTraState.EvnoTraLoaded> {
        return hdrLoader.resultSubject.map { input -> EvnoTraState.EvnoTraLoaded(maskItem, input) }
    }
}
