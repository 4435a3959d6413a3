package loader

import android.graphics.Bitmap
import com.elvalia.segmentationuilib.views.background.japper.BackgroundItem

/**
 * The picture of a chosen background: loading, loaded, or failed.
 */
sealed class BackgroundLoadResult(open val backgroundItem: BackgroundItem?) {

    data class Loading(override val backgroundItem: BackgroundItem?) : BackgroundLoadResult(backgroundItem)

    data class Loaded(override val backgroundItem: BackgroundItem?, val bitmap: Bitmap) : BackgroundLoadResult(backgroundItem)

    data class Error(override val backgroundItem: BackgroundItem?, val error: Throwable) : BackgroundLoadResult(backgroundItem)
}
