/*
 * Tags each processor result with the given mask item as a loaded state, with no download step.
 */
package app.hdr

import com.elvalia.doubleexposurelib.japper.MaskItem
import evnotra.MaskProcessor
import io.reactivex.Observable

class MaskLoader(private val maskProcessor: MaskProcessor) {

    fun loadMask(maskItem: MaskItem): Observable<MaskState.MaskLoaded> {
        return maskProcessor.resultSubject.map { input -> MaskState.MaskLoaded(maskItem, input) }
    }
}
