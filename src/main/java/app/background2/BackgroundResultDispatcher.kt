/*
 * Routes each background state to the loader for its subtype and returns that loader's Observable,
 * so subscribers receive the Resource stream without knowing which source supplies the bitmap. The
 * five loaders are created once with the dispatcher and reused for every call.
 */
package app.background2

import android.content.Context
import background.segmentation.BackgroundState
import io.reactivex.Observable
import com.elvalia.segmentationuilib.Resource

class BackgroundResultDispatcher(private val context: Context) {

    private val assetLoader = BackgroundBitmapLoader(context)
    private val fileLoader = FileBitmapLoader()
    private val emptyLoader = EmptyBitmapLoader()
    private val nullLoader = NullBitmapLoader()
    private val customLoader = CustomBitmapLoader()

    fun dispatch(backgroundState: BackgroundState?): Observable<Resource<BackgroundBitmapResult>> {
        return when (backgroundState) {
            is BackgroundState.SegmentedState -> assetLoader.loadBackground(backgroundState)
            is BackgroundState.CombinedState -> fileLoader.loadFile(backgroundState)
            is BackgroundState.EmptyState -> emptyLoader.loadEmpty(backgroundState)
            is BackgroundState.ProgressState -> nullLoader.loadNull(backgroundState)
            is BackgroundState.ResultState -> customLoader.loadCustom(backgroundState)
            // A null state is rejected by throwing at dispatch time, before any Observable exists.
            null -> throw IllegalArgumentException("Can not handle this background result. $backgroundState")
        }
    }

}
