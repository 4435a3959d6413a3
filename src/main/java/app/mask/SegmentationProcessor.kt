/*
 * Produces a segmentation mask for a bitmap, reusing a PNG cached at
 * cacheDir/mask_duo_tone/<key>.png when one exists. segment disposes any earlier job and runs
 * runSegmentation on the io scheduler. Each result is forwarded on the main thread into a
 * PublishSubject that callers read through onRequestResults. runSegmentation emits Failure for a
 * null bitmap or Success from a cached mask. Otherwise it emits Progress ticks while Segmenter
 * runs, then saves the new mask and emits Success or Failure. Because the subject does not replay
 * values, callers must subscribe before calling segment or they miss results.
 */
package app.mask

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import app.segmentation.model.Segmenter
import com.elvalia.opencvlib.OpenCVLib
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import java.io.File
import java.util.concurrent.TimeUnit

class SegmentationProcessor(private val context: Context) {
    private val results = PublishSubject.create<SegmentationResult>()
    /**
     * Holds the current segmentation subscription; each segment call replaces it.
     */
    private var job: Disposable? = null

    fun cancelSegmentation() {
        // Disposing stops further results reaching the subject, but the subject stays open, so a
        // later segment call still delivers.
        job?.dispose()
    }

    fun onRequestResults(): Observable<SegmentationResult> {
        return results
    }

    fun segment(bitmapOriginal: Bitmap?, maskBitmapFileKey: String) {
        job?.dispose()
        job = Observable
            .create<SegmentationResult> {
                // The emitter is serialized because progress ticks come from another io thread
                // while the segmentation result is emitted from this one.
                it.serialize().runSegmentation(
                    bitmapOriginal,
                    this,
                    maskBitmapFileKey
                )
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { results.onNext(it) }
    }

    fun loadCachedMask(maskBitmapFileKey: String): Bitmap? {
        val options = BitmapFactory.Options()
        // Bounds-only decode reads the size without allocating pixels; a non-positive dimension is
        // treated as no cached mask.
        options.inJustDecodeBounds = true
        val path = getMaskFilePathFromKey(maskBitmapFileKey)
        BitmapFactory.decodeFile(path, options)
        val width = options.outWidth
        val height = options.outHeight

        return if (width <= 0 || height <= 0) {
            null
        } else {
            // Allocates a one-byte-per-pixel ALPHA_8 bitmap of the file's size for OpenCVLib to
            // fill from the file.
            val mask = Bitmap.createBitmap(width, height, Bitmap.Config.ALPHA_8)
            OpenCVLib.readBitmapFromFile(path, mask)
            mask
        }
    }

    private fun getMaskFilePathFromKey(key: String): String {
        val cacheFolder = context.cacheDir.path + File.separator + "mask_duo_tone" + File.separator
        // For example, key "abc" gives <cacheDir>/mask_duo_tone/abc.png.
        return "$cacheFolder$key.png"
    }

    private fun saveMask(mask: Bitmap, maskBitmapFileKey: String) {
        val path = getMaskFilePathFromKey(maskBitmapFileKey)
        val cacheFile = File(path)
        val parentDir = cacheFile.parentFile
        parentDir?.mkdirs()
        OpenCVLib.saveBitmapToFile(path, mask)
    }

    fun progressUpdates(): Observable<Int> {
        // Emits 0, 1, …, 99 at 100 ms intervals, about ten seconds in all, then stops; the values
        // are timed ticks, not a measure of real work.
        return Observable.interval(100, TimeUnit.MILLISECONDS)
            .take(100)
            .map { it.toInt() }
    }

    private companion object {
        private fun ObservableEmitter<SegmentationResult>.runSegmentation(
            bitmapOriginal: Bitmap?,
            processor: SegmentationProcessor,
            maskBitmapFileKey: String
        ) {
            if (bitmapOriginal == null) {
                onNext(SegmentationResult.Failure(IllegalArgumentException("Segmentation Error. Given bitmap is null.")))
                onComplete()
                return
            }


            // A cache hit skips Segmenter entirely, so any stored mask for this key is returned
            // whatever bitmap is passed.
            val retrievedMask = processor.loadCachedMask(maskBitmapFileKey)
            if (retrievedMask != null) {
                val filePath = processor.getMaskFilePathFromKey(maskBitmapFileKey)
                onNext(SegmentationResult.Success(bitmapOriginal, retrievedMask, filePath))
                onComplete()
                return
            }

            // The progress stream runs on its own io thread, so its ticks can interleave with the
            // final result.
            val progressJob = processor
                .progressUpdates()
                .subscribeOn(Schedulers.io())
                .subscribe { onNext(SegmentationResult.Progress(it)) }

            try {
                val applicationContext = processor.context.applicationContext
                val segmentationResult = Segmenter(applicationContext).segment(bitmapOriginal)
                // Stopping ticks before the save keeps Progress from arriving after the mask is
                // ready; the finally block disposes again to cover the exception path.
                progressJob.dispose()
                processor.saveMask(
                    segmentationResult.bitmap,
                    maskBitmapFileKey
                )
                val filePath = processor.getMaskFilePathFromKey(maskBitmapFileKey)
                onNext(SegmentationResult.Success(bitmapOriginal, segmentationResult.bitmap, filePath))
            } catch (exception: Exception) {
                onNext(SegmentationResult.Failure(exception))
            } finally {
                progressJob.dispose()
                // Completing in finally ends the stream on both success and failure.
                onComplete()
            }
        }
    }
}
