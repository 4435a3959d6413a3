/*
 * Wraps the ready-made custom bitmap from a result state in a single success Resource;
 * Observable.just emits it at once with no loading step, and the bitmap may be null.
 */
package app.background2

import background.segmentation.BackgroundState
import com.elvalia.segmentationuilib.Resource
import io.reactivex.Observable

/***
 * Converts custom bitmaps to bitmap items.
 */
class CustomBitmapLoader {

    fun loadCustom(backgroundLoadResult: BackgroundState.ResultState): Observable<Resource<BackgroundBitmapResult>> {
        return Observable.just(
            Resource.success(
                BackgroundBitmapResult(
                    item = BackgroundBitmapItem.CustomBitmapItem(
                        backgroundLoadResult.backgroundItem.customBitmap
                    )
                )
            )
        )
    }
}
