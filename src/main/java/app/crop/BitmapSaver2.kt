/*
 * Saves a cropped bitmap as a JPEG in the app cache's "Croppy" folder and reports the outcome as a
 * stream of Resource values. createSaveObservable wraps the companion extension saveCroppedBitmap.
 * That extension emits loading and then rejects a null or recycled bitmap. Otherwise it calls
 * saveBitmap and emits success with a CropResult that holds the file path, or an error carrying
 * the failure message. Every path ends with onComplete, so failures arrive as error values, never
 * through onError. Nothing runs until the observable is subscribed.
 */
package app.crop

import android.content.Context
import android.graphics.Bitmap
import app.resource.Resource
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import java.io.File
import java.io.FileOutputStream
import cropmodel.CropResult
import cropmodel.CroppedData

class BitmapSaver2(context: Context) {
    private val appContext = context.applicationContext

    private fun saveBitmap(
        bitmap: Bitmap,
        isClearCacheEnabled: Boolean
    ): String {
        // The name is the current time in milliseconds, so two saves in the same millisecond share
        // a path and the second overwrites the first.
        val croppedBitmapFileName = "${System.currentTimeMillis()}.jpg"
        val saveFilePath = appContext.cacheDir.toString() + "/Croppy/" + croppedBitmapFileName

        // Clearing happens before the write, so only the new file survives; clearing afterwards
        // would delete it.
        if (isClearCacheEnabled) {
            deleteCache()
        }

        val saveFile = File(saveFilePath)
        // The folder may have just been removed by deleteCache or may never have existed, so it is
        // recreated before opening the stream.
        saveFile.parentFile?.mkdirs()
        FileOutputStream(saveFile).use { os ->
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, os)
            os.flush()
        }

        return saveFilePath
    }

    @Suppress("SwallowedException")
    private fun deleteCache() {
        // Deletion failures are ignored, so the save still goes ahead.
        try {
            File(appContext.cacheDir.toString() + "/Croppy/").deleteRecursively()
        } catch (ex: Exception) {
            // ignore
        }
    }

    fun createSaveObservable(
        croppedData: CroppedData,
        isClearCacheEnabled: Boolean = false
    ): Observable<Resource<CropResult>> {
        return Observable.create { emitter ->
            emitter.saveCroppedBitmap(
                croppedData,
                this,
                isClearCacheEnabled
            )
        }
    }

    private companion object {

        fun ObservableEmitter<Resource<CropResult>>.saveCroppedBitmap(
            croppedData: CroppedData,
            bitmapSaver: BitmapSaver2,
            isClearCacheEnabled: Boolean
        ) {
            // Loading is emitted before any checks, so subscribers always see it first.
            onNext(Resource.loading(null))

            val bitmap = croppedData.bitmap
            if (bitmap == null) {
                onNext(Resource.error(null, IllegalArgumentException("Can not save bitmap. Bitmap is null.")))
                onComplete()
                return
            }

            if (bitmap.isRecycled) {
                onNext(Resource.error(null, IllegalArgumentException("Can not save bitmap. Bitmap is recycled.")))
                onComplete()
                return
            }

            try {
                val savedBitmapFilePath = bitmapSaver.saveBitmap(
                    bitmap,
                    isClearCacheEnabled
                )

                onNext(
                    Resource.success(
                        CropResult(
                            originalBitmap = bitmap,
                            cropRect = croppedData.cropRect,
                            aspectRatio = croppedData.aspectRatio,
                            croppedBitmapFilePath = savedBitmapFilePath
                        )
                    )
                )
                onComplete()
            } catch (exception: Exception) {
                // The message is the fixed prefix followed by the cause's message, or just the
                // prefix when that message is null.
                onNext(Resource.error(null, IllegalArgumentException("Error occurred while saving bitmap to file.." + (exception.message ?: ""))))
                onComplete()
            }
        }
    }
}
