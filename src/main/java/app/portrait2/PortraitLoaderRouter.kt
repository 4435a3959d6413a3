/*
 * Sends a portrait load result to the loader for its state: segmented states go to the asset
 * loader, combined states to the file loader, and completed states to the empty loader. Each
 * loader is created once per router.
 */
package app.portrait2

import android.content.Context
import app.resource.Resource
import io.reactivex.Observable
import app.portrait3.PortraitLoadResult

class PortraitLoaderRouter(val appContext: Context) {

    private val assetLoader = AssetPortraitLoader(appContext)
    private val fileLoader = FilePortraitLoader(appContext)
    private val emptyLoader = EmptyPortraitLoader()

    fun load(portraitLoadResult: PortraitLoadResult?): Observable<Resource<PortraitBitmapResult>> {
        return when (portraitLoadResult) {
            is PortraitLoadResult.SegmentedState -> assetLoader.load(portraitLoadResult)
            is PortraitLoadResult.CombinedState -> fileLoader.load(portraitLoadResult)
            is PortraitLoadResult.CompletedState -> emptyLoader.load(portraitLoadResult)
            // A null result throws here, synchronously from load, instead of being emitted through
            // the Observable.
            null -> throw IllegalArgumentException("Can not handle this background result. $portraitLoadResult")
        }
    }
}
