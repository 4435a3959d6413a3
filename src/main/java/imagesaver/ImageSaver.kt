package imagesaver

import android.content.Context
import android.graphics.Bitmap
import androidx.annotation.StringRes
import app.resource.Resource
import com.elvalia.android_core.bitmapsaver.ImageFileExtension
import io.reactivex.Single
import java.io.File

/**
 * Bitmap to write, its file type, and the name (a string resource) of the cache folder it goes to.
 */
data class ImageSaveParams(
    val bitmap: Bitmap,
    val imageFileExtension: ImageFileExtension,
    @StringRes val directory: Int
)

data class ImageSaveResult(val path: String)

/**
 * Writes bitmaps into the app's cache folder, so a screen can read its image back after it was
 * recreated.
 */
class ImageSaver(context: Context) {

    private val appContext = context.applicationContext

    /**
     * The file is named by the millisecond timestamp. A failed write gives an error resource.
     */
    fun save(params: ImageSaveParams): Single<Resource<ImageSaveResult>> {
        return Single.fromCallable {
            try {
                val file = params.imageFileExtension.writeTimestamped(
                    params.bitmap,
                    File(appContext.cacheDir, appContext.getString(params.directory))
                )
                Resource.success(ImageSaveResult(file.absolutePath))
            } catch (throwable: Throwable) {
                Resource.error<ImageSaveResult>(null, throwable)
            }
        }
    }
}
