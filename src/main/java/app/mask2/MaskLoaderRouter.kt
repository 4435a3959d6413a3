/*
 * Chooses the mask loader by the kind of mask state. Loaded masks come from assets, combined ones
 * come from files on disk, and empty ones yield an immediate empty success.
 */
package app.mask2

import android.content.Context
import app.hdr.MaskState
import app.resource.Resource
import io.reactivex.Observable

class MaskLoaderRouter(context: Context) {

    private val assetLoader = AssetMaskLoader(context)
    private val fileLoader = FileMaskLoader()
    private val emptyLoader = EmptyMaskLoader()

    fun loadMask(maskState: MaskState?): Observable<Resource<MaskBitmapResult>> {
        return when (maskState) {
            is MaskState.MaskLoaded -> assetLoader.loadMask(maskState)
            is MaskState.MaskCombined -> fileLoader.loadMask(maskState)
            is MaskState.MaskEmpty -> emptyLoader.loadMask(maskState)
            // A null state throws when loadMask is called, instead of producing an error emission
            // on the stream.
            null -> throw IllegalArgumentException("Can not handle this background result.")
        }
    }
}
