package segmentation3

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.elvalia.opencvlib.OpenCVLib
import disposal.DisposableHelper
import io.reactivex.subjects.a_2
import java.io.File
import java.util.concurrent.TimeUnit
import kz.m_2
import rx.disposables.b_2
import app.segmentation.model.Segmenter

class MaskSegmenter(private val context: Context) {

    private val resultSubject: a_2<SegmentationResult> =
        a_2.h0()
    private var disposable: b_2? = null

    fun getResults(): m_2<SegmentationResult> {
        return resultSubject
    }

    fun dispose() {
        DisposableHelper.dispose(disposable)
    }

    fun segment(
        originalBitmap: Bitmap?,
        maskBitmapFileKey: String
    ) {
        // Each call replaces the stored subscription, and dispose() cancels only the most recent
        // run.
        disposable = m_2.q { emitter ->
            if (originalBitmap == null) {
                val exception =
                    IllegalArgumentException("Segmentation Error. Given bitmap is null.")
                emitter.c(
                    SegmentationResult.Failure(
                        throwable = exception
                    )
                )
                emitter.onComplete()
                // A null bitmap yields one Failure, then completion, and nothing more.
                return@q
            }

            // A mask already saved under this key skips segmentation entirely, so no Progress
            // events are emitted.
            val cachedMaskBitmap = loadCachedMask(
                file = maskBitmapFileKey
            )
            if (cachedMaskBitmap != null) {
                emitter.c(
                    SegmentationResult.Success(
                        bitmap = originalBitmap,
                        segmentedBitmap = cachedMaskBitmap,
                        maskFilePath = maskPath(maskBitmapFileKey)
                    )
                )
                emitter.onComplete()
                return@q
            }

            // Progress ticks are sent on the same emitter, so subscribers can see them before the
            // final result.
            val progressDisposable = progressStream()
                .Z(wz.a_2.b())
                .V {
                    emitter.c(
                        SegmentationResult.Progress(
                            progress = it
                        )
                    )
                }

            try {
                val segmenter = Segmenter(context.applicationContext)
                val result = segmenter.segment(originalBitmap)

                // Progress stops once segment() returns, so no Progress event arrives after the
                // result.
                DisposableHelper.dispose(progressDisposable)

                // The file is written before Success is emitted, so maskFilePath names a file that
                // already exists.
                saveMask(
                    bitmap = result.bitmap,
                    file = maskBitmapFileKey
                )

                emitter.c(
                    SegmentationResult.Success(
                        bitmap = originalBitmap,
                        segmentedBitmap = result.bitmap,
                        maskFilePath = maskPath(maskBitmapFileKey)
                    )
                )
            } catch (exception: Exception) {
                emitter.c(
                    SegmentationResult.Failure(
                        throwable = exception
                    )
                )
            } finally {
                // Runs after both Success and Failure, so each run ends with exactly one terminal
                // result.
                emitter.onComplete()
            }
        }
            .Z(wz.a_2.b())
            .N(mz.a_2.a())
            .V {
                // Every event is forwarded to resultSubject, and getResults() subscribers receive
                // it.
                resultSubject.c(it)
            }
    }

    private fun loadCachedMask(file: String): Bitmap? {
        val options = BitmapFactory.Options().apply {
            // Only the size is read here; no pixels are decoded.
            inJustDecodeBounds = true
        }

        val path = maskPath(file)
        BitmapFactory.decodeFile(path, options)

        val width = options.outWidth
        val height = options.outHeight

        // A zero width or height is treated as no cached mask.
        if (width == 0 || height == 0) return null

        // ALPHA_8 holds one byte per pixel, enough for a single-channel mask.
        val bitmap = Bitmap.createBitmap(
            width,
            height,
            Bitmap.Config.ALPHA_8
        )

        OpenCVLib.readBitmapFromFile(
            path,
            bitmap
        )

        return bitmap
    }

    private fun saveMask(bitmap: Bitmap, file: String) {
        val path = maskPath(file)
        File(path).parentFile?.mkdirs()

        OpenCVLib.saveBitmapToFile(
            path,
            bitmap
        )
    }

    private fun maskPath(file: String): String {
        // For example, key "abc" maps to "<cacheDir>/mask_pop_art/abc.png".
        return "${context.cacheDir.path}${File.separator}mask_pop_art${File.separator}$file.png"
    }

    // Counts up every 100 ms, 100 values in total, as progress while segmenting
    private fun progressStream(): m_2<Int> {
        // 100 ticks at 100 ms each last about 10 seconds.
        return m_2.K(100, TimeUnit.MILLISECONDS)
            .a0(100)
            .M(Long::toInt)
    }
}
