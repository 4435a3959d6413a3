/*
 * Decodes a bitmap from a local file path and wraps it in a Single. Images use a two-pass decode:
 * bounds are read first, then the file is decoded with a subsample factor from
 * calculateInSampleSize. Videos get a mini-kind thumbnail and other kinds yield null.
 */
package com.elvalia.imagesharelib

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.ThumbnailUtils
import android.provider.MediaStore
import io.reactivex.Single

/**
 * Loads a bitmap from the given path with target width/height
 */
internal class BitmapLoader {

    /**
     * Example with 3000x4000 bounds and a target of 1500: the halves are 1500 and 2000, factor 1
     * passes both checks and factor 2 fails on height, so 2 is returned.
     */
    private fun calculateInSampleSize(
        options: BitmapFactory.Options,
        reqWidth: Int,
        reqHeight: Int
    ): Int {
        // Raw height and width of image
        val height = options.outHeight
        val width = options.outWidth
        var inSampleSize = 1

        if (height > reqHeight || width > reqWidth) {

            val halfHeight = height / 2
            val halfWidth = width / 2

            // Increase inSampleSize step by step while both halved dimensions
            // still reach the requested height and width.
            while ((halfHeight / inSampleSize) >= reqHeight
                && (halfWidth / inSampleSize) >= reqWidth
            ) {
                inSampleSize++
            }
        }

        return inSampleSize
    }

    fun loadBitmap(
        filePath: String,
        size: Int,
        mimeType: MimeType
    ): Single<BitmapResult> {
        return Single.create { emitter ->

            val bitmap = decodeBitmap(
                filePath,
                size,
                mimeType
            )

            // A null bitmap still counts as success, and an exception thrown while decoding
            // reaches subscribers as an error instead.
            emitter.onSuccess(BitmapResult(bitmap = bitmap))
        }
    }

    private fun decodeBitmap(
        path: String,
        size: Int,
        type: MimeType
    ): Bitmap? {
        return when (type) {

            MimeType.VIDEO -> {

                ThumbnailUtils.createVideoThumbnail(
                    path, MediaStore.Video.Thumbnails.MINI_KIND
                )
            }

            MimeType.IMAGE -> {

                BitmapFactory.Options().run {

                    // The first pass fills in only the bounds, so calculateInSampleSize can read
                    // them without pixels being allocated.
                    inJustDecodeBounds = true

                    BitmapFactory.decodeFile(path, this)

                    inSampleSize = calculateInSampleSize(this, size, size)
                    inJustDecodeBounds = false

                    BitmapFactory.decodeFile(path, this)
                }
            }

            else -> null
        }
    }
}
