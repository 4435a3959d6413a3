/*
 * Saves a cropped bitmap as a JPEG in a cache subfolder and reports the outcome as a stream of
 * Resource values. saveCroppedData first emits loading and then checks the bitmap. It then calls
 * saveBitmapFile, which may first wipe the folder through clearCache and then writes a
 * timestamp-named file. Each branch emits exactly one more item, success or error, and then
 * completes, so no branch ends the stream with onError.
 */
package app.crop2

import android.content.Context
import android.graphics.Bitmap
import app.resource.Resource
import cropdata.CropRequest2
import cropdata.CropResult
import io.reactivex.Observable
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class CropBitmapSaver(context: Context) {
    /**
     * Keeps the application context, so the cache directory is always resolved from it rather than
     * from the shorter-lived context that may have been passed in.
     */
    private val context: Context = context.applicationContext

    fun clearCache() {
        try {
            // Removes the folder along with every earlier saved file. A false result from
            // deleteRecursively is ignored, and the catch swallows thrown exceptions too.
            File("${context.cacheDir}/CropRectLib/").deleteRecursively()
        } catch (e: Exception) {
            //No-Op
        }
    }

    @Throws(IOException::class)
    fun saveBitmapFile(bitmap: Bitmap, shouldClearCache: Boolean): String {
        val imagePathBase = "${context.cacheDir}/CropRectLib/"
        // The file name is the current millisecond count, so a call at time 123456 writes
        // CropRectLib/123456.jpg under the cache directory.
        val imagePathFull = imagePathBase + System.currentTimeMillis().toString() + ".jpg"

        // Clearing runs before mkdirs, so the folder deleted here is recreated just below.
        if (shouldClearCache) {
            clearCache()
        }

        val imageFile = File(imagePathFull)
        // The mkdirs result is not checked; if the folder is still missing, FileOutputStream
        // throws and the IOException reaches the caller.
        imageFile.parentFile?.mkdirs()

        val fOut = FileOutputStream(imagePathFull)
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fOut)
            fOut.flush()
        } finally {
            fOut.close()
        }

        return imagePathFull
    }

    fun saveCroppedData(
        croppedData: CropRequest2,
        shouldClearCache: Boolean
    ): Observable<Resource<CropResult?>> {
        // The body runs once per subscription, so each subscriber triggers its own save and its
        // own file.
        return Observable.create { emitter ->
            emitter.onNext(Resource.Companion.loading(null))
            val bitmap = croppedData.bitmap
            if (bitmap == null) {
                emitter.onNext(
                    Resource.Companion.error(
                        null,
                        IllegalArgumentException("Can not save bitmap. Bitmap is null.")
                    )
                )
                emitter.onComplete()
            } else {
                // A recycled bitmap is rejected before saveBitmapFile runs, so in this case the
                // cache is not cleared either.
                if (bitmap.isRecycled) {
                    emitter.onNext(
                        Resource.Companion.error(
                            null,
                            IllegalArgumentException("Can not save bitmap. Bitmap is recycled.")
                        )
                    )
                    emitter.onComplete()
                } else {
                    try {
                        val path = saveBitmapFile(bitmap, shouldClearCache)
                        emitter.onNext(
                            Resource.Companion.success(
                                CropResult(
                                    bitmap,
                                    croppedData.aspect,
                                    croppedData.cropRect,
                                    path
                                )
                            )
                        )
                        emitter.onComplete()
                    } catch (e: Exception) {
                        emitter.onNext(
                            Resource.Companion.error(
                                null,
                                IllegalArgumentException("Error occurred while saving bitmap to file.." + (e.message
                                    ?: ""))
                            )
                        )
                        emitter.onComplete()
                    }
                }
            }
        }
    }
}
