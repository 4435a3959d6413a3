/*
 * Answers a progress state with one success Resource holding a NullBitmapItem whose bitmap is
 * always null; no loading emission comes first and the state's contents are ignored.
 */
package app.background2

import background.segmentation.BackgroundState
import com.elvalia.segmentationuilib.Resource
import io.reactivex.Observable

/***
 * Converts progress states to empty bitmap items.
 */
class NullBitmapLoader {

    fun loadNull(backgroundLoadResult: BackgroundState.ProgressState): Observable<Resource<BackgroundBitmapResult>> {
        return Observable.just(
            Resource.success(
                BackgroundBitmapResult(
                    item = BackgroundBitmapItem.NullBitmapItem(
                        null
                    )
                )
            )
        )
    }
}
