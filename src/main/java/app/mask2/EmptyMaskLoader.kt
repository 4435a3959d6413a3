/*
 * Answers an empty mask state with a single immediate success that holds no bitmap item.
 */
package app.mask2

import app.hdr.MaskState
import app.resource.Resource
import io.reactivex.Observable

class EmptyMaskLoader() {
    fun loadMask(maskLoadResult: MaskState.MaskEmpty): Observable<Resource<MaskBitmapResult>> {
        return Observable.just(Resource.success(MaskBitmapResult(null)))
    }
}
