package app.mask2

import android.content.Context
import app.hdr.EvnoTraState
import app.resource.Resource
import io.reactivex.Observable

class MaskLoaderRouter(context: Context) {

    private val assetLoader = AssetMaskLoader(context)
    private val fileLoader = FileMaskLoader()
    private val emptyLoader = EmptyMaskLoader()

    /**
     * Each mask state type goes to its own loader, created once per router.
     */
    fun loadMask(evnoTraState: EvnoTraState?): Observable<Resource<MaskBitmapResult>> {
        return when (evnoTraState) {
            is EvnoTraState.EvnoTraLoaded -> assetLoader.loadMask(evnoTraState)
            is EvnoTraState.EvnoTraCombined -> fileLoader.loadMask(evnoTraState)
            is EvnoTraState.EvnoTraEmpty -> emptyLoader.loadMask(evnoTraState)
            // A null state has no loader and throws here instead of giving an error result.
            null -> throw IllegalArgumentException("Can not handle this background result.")
        }
    }
}
