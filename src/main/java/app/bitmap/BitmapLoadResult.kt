/*
 * Describes the states of one bitmap load, each tagged with its file path, so results for
 * different files can be told apart.
 */
package app.bitmap

import android.graphics.Bitmap

sealed class BitmapLoadResult(open val filePath: String) {

    class BitmapLoaded(override val filePath: String, val bitmap : Bitmap) : BitmapLoadResult(filePath)
    class BitmapLoadError(override val filePath: String ,val error : Throwable) : BitmapLoadResult(filePath)
    class BitmapLoading(override val filePath: String) : BitmapLoadResult(filePath)
}
