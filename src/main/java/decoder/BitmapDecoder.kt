package decoder

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import com.elvalia.popartlib.model.Origin

object BitmapDecoder {

    /**
     * Decodes the image a file uri points at, else the file at fallbackPath; null when neither
     * decodes.
     */
    fun decode(imageUri: String?, fallbackPath: String?): Bitmap? {
        val uriPath = imageUri?.let { Uri.parse(it).path }
        return uriPath?.let(BitmapFactory::decodeFile) ?: fallbackPath?.let(BitmapFactory::decodeFile)
    }

    /**
     * Decodes a remote item's downloaded file; an asset needs a context and gives null here.
     */
    fun decode(origin: Origin?, path: String?): Bitmap? {
        return if (origin == Origin.ASSET) null else path?.let(BitmapFactory::decodeFile)
    }
}
