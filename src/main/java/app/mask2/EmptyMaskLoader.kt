package app.mask2

import app.hdr.EvnoTraState
import app.resource.Resource
import io.reactivex.Observable

class EmptyMaskLoader() {
    fun loadMask(maskLoadResult: EvnoTraState.EvnoTraEmpty): Observable<Resource<MaskBitmapResult>> {
        // No loading result is built here; success carries a null mask item directly.
        return Observable.just(Resource.success(MaskBitmapResult(null)))
    }
}
