package common

import android.content.Context
import android.graphics.Bitmap
import app.resource.Resource
import io.reactivex.Observable
import model.SavedBitmapResult
import java.io.File
import java.io.FileOutputStream

/**
 * Writes the finished blur picture to the app's cache as a JPEG. The gallery copy is made later
 * from this file.
 */
class BlurProcessor(private val context: Context) {

    fun process(bitmap: Bitmap): Observable<Resource<SavedBitmapResult>> {
        return Observable.fromCallable {
            val folder = File(context.cacheDir, "auto_blur")
            folder.mkdirs()
            val file = File(folder, "blur_${System.currentTimeMillis()}.jpg")
            FileOutputStream(file).use {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 95, it)
            }
            Resource.success(SavedBitmapResult(bitmap, file))
        }
    }
}
