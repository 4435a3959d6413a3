/*
 * Chooses a background loader by the state's subtype: segmenting states read from assets, file box
 * states read from files, and completed states get an empty success.
 */
package background.bitmap

import android.content.Context
import app.background.BackgroundItemState
import app.background.BackgroundItemState.CompletedState
import app.background.BackgroundItemState.FileBoxState
import app.background.BackgroundItemState.SegmentingState
import com.elvalia.imagedriplib.Resource
import io.reactivex.Observable

class BackgroundLoader(private val context: Context) {
    private val assetLoader: AssetBackgroundLoader = AssetBackgroundLoader(context)
    private val fileLoader: FileBackgroundLoader = FileBackgroundLoader(context)
    private val emptyLoader: EmptyBackgroundLoader = EmptyBackgroundLoader()

    fun load(backgroundLoadResult: BackgroundItemState?): Observable<Resource<BackgroundBitmapResult>> {
        // With no else branch, each new BackgroundItemState subtype needs its own case here; a
        // null state throws at call time, before any Observable exists.
        return when (backgroundLoadResult) {
            is SegmentingState -> assetLoader.load(backgroundLoadResult)
            is FileBoxState -> fileLoader.load(backgroundLoadResult)
            is CompletedState -> emptyLoader.load(backgroundLoadResult)
            null -> throw IllegalArgumentException("Can not handle this background result. $backgroundLoadResult")
        }
    }
}
