/*
 * Answers an empty state with one success Resource holding an empty item whose bitmap is always
 * null; no loading emission comes first and the state's contents are not read.
 */
package app.background2

import background.segmentation.BackgroundState
import com.elvalia.segmentationuilib.Resource
import io.reactivex.Observable

/***
 * Converts empty states to empty bitmap items.
 */
class EmptyBitmapLoader {

    fun loadEmpty(backgroundLoadResult: BackgroundState.EmptyState): Observable<Resource<BackgroundBitmapResult>> {
        return Observable.just(
            Resource.success(
                BackgroundBitmapResult(
                    item = BackgroundBitmapItem.EmptyBitmapItem(
                        null
                    )
                )
            )
        )
    }
}
