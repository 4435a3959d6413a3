package imageloader

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import imaging.copyToCache

/**
 * Takes the image a picker returned (ACTION_GET_CONTENT), copies it into the cache and reports its
 * path through the onImageLoaded callback.
 */
class IntentImageLoader(private val context: Context) {

    var imagePath: String? = null
        private set

    private var onImageLoaded: (() -> Unit)? = null

    fun setOnImageLoaded(onImageLoaded: (() -> Unit)?) {
        this.onImageLoaded = onImageLoaded
    }

    fun handleResult(intent: Intent) {
        val uri = intent.data ?: return
        Single.fromCallable {
            context.copyToCache(uri, "picked_image_${System.currentTimeMillis()}").absolutePath
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ path ->
                imagePath = path
                onImageLoaded?.invoke()
            }, {
                imagePath = null
                onImageLoaded?.invoke()
            })
    }
}

/**
 * Decodes the image at [path], sampled down by powers of two until neither side exceeds [maxSize].
 */
fun decodeBitmapFromPath(path: String, maxSize: Int): Bitmap {
    val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
    BitmapFactory.decodeFile(path, options)
    var sampleSize = 1
    while (options.outWidth / sampleSize > maxSize || options.outHeight / sampleSize > maxSize) {
        sampleSize *= 2
    }
    options.inJustDecodeBounds = false
    options.inSampleSize = sampleSize
    return BitmapFactory.decodeFile(path, options)
}
