/*
 * Emits one successful Resource with no layer item and then completes, for completed states that
 * need nothing loaded.
 */
package app.portrait2

import app.resource.Resource
import io.reactivex.Observable
import app.portrait3.PortraitLoadResult

class EmptyPortraitLoader {
    fun load(portraitLoadResult: PortraitLoadResult.CompletedState): Observable<Resource<PortraitBitmapResult>> {
        return Observable.just(
            Resource.success(
                PortraitBitmapResult(null)
            )
        )
    }
}
