package app.portrait2

import app.resource.Resource
import kz.Observable
import portrait.PortraitLoadResult

class EmptyPortraitLoader {
    /**
     * Emits a single success with no layer item and no loading item first.
     */
    fun load(portraitLoadResult: PortraitLoadResult.Empty): Observable<Resource<PortraitBitmapResult>> {
        return Observable.just(
            Resource.success(
                PortraitBitmapResult(null)
            )
        )
    }
}
