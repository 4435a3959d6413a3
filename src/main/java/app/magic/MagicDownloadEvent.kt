/*
 * Outcome of one magic item upload: Success carries the optional returned bitmap and the cache key
 * used, Failure carries the error.
 */
package app.magic

import android.graphics.Bitmap
import com.elvalia.magiclib.magiclibdata.data.model.MagicItem

sealed class MagicDownloadEvent (open val magicItem: MagicItem) {

    class Success(override val magicItem: MagicItem, val responseBitmap: Bitmap?, val uid: String) : MagicDownloadEvent(magicItem)

    class Failure(override val magicItem: MagicItem, val error: Throwable) : MagicDownloadEvent(magicItem)

}
