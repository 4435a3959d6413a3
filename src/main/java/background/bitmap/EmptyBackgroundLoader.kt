/*
 * Answers a completed background state at once with a single success carrying an empty result,
 * ignoring the state passed in.
 */
package background.bitmap

import app.background.BackgroundItemState
import com.elvalia.imagedriplib.Resource
import io.reactivex.Observable

class EmptyBackgroundLoader {

    fun load(backgroundLoadResult: BackgroundItemState.CompletedState): Observable<Resource<BackgroundBitmapResult>> {
        val backgroundBitmapResult = BackgroundBitmapResult()
        return Observable.just(Resource.success(backgroundBitmapResult))
    }

}
