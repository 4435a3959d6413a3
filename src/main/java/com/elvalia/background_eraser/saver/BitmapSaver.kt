/*
 * Compresses bitmaps to image files off the main thread and returns where they ended up.
 * saveBitmap dispatches by SDK level to either a MediaStore insert or a direct write under
 * external storage; saveBitmapToCacheAsJpg writes to the app cache instead. Both entry points wrap
 * the work in runCatching, so any failure becomes a null result rather than an exception. File
 * names are millisecond timestamps, so two saves within the same millisecond target the same name.
 */
package com.elvalia.background_eraser.saver

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import com.elvalia.background_eraser.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import fileutils.UriPathResolver
import java.io.File
import java.io.FileOutputStream

/**
 * Saves a [Bitmap] to device storage (or cache) and returns the resulting [File],
 * or null if saving fails.
 *
 * - API 29+: inserted into MediaStore under Pictures (RELATIVE_PATH = Pictures).
 * - Below API 29: written to
 *     <ExternalStorage><directory string><currentTimeMillis><suffix>
 *
 * File I/O runs on [Dispatchers.IO].
 */
class BitmapSaver(context: Context) {

    /**
     * The application context is kept rather than the passed one, so the saver does not hold on to
     * an Activity.
     */
    private val appContext = context.applicationContext

    suspend fun saveBitmap(
        bitmap: Bitmap?,
        extension: FileExtension
    ): File? {
        // A recycled bitmap cannot be compressed, so it returns null before any storage work.
        if (bitmap == null || bitmap.isRecycled) return null
        return withContext(Dispatchers.IO) {
            // This also catches the exception rethrown from insertViaMediaStore after its cleanup.
            runCatching {
                writeBitmapFile(bitmap, extension)
            }.getOrNull()
        }
    }

    private fun writeBitmapFile(bitmap: Bitmap, extension: FileExtension): File? =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            insertViaMediaStore(bitmap, extension)
        } else {
            writeToLegacyPath(bitmap, extension)
        }

    private fun insertViaMediaStore(bitmap: Bitmap, extension: FileExtension): File? {
        val context = appContext ?: return null
        // For example, timestamp 123456789 with PNG gives the display name 123456789.png.
        val displayName = "${System.currentTimeMillis()}${extension.suffix}"
        val values = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, displayName)
            put(MediaStore.MediaColumns.MIME_TYPE, extension.mimeType)
            put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
        }
        // A null insert means no entry was created, so there is nothing to clean up.
        val uri =
            context.contentResolver.insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                values
            )
                ?: return null

        try {
            // A null stream leaves an empty MediaStore row, which is deleted before returning
            // null.
            context.contentResolver.openOutputStream(uri)?.use { output ->
                when (extension) {
                    // PNG is lossless, so quality 100 matters only for JPEG.
                    FileExtension.PNG -> bitmap.compress(Bitmap.CompressFormat.PNG, 100, output)
                    FileExtension.JPEG -> bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output)
                }
                output.flush()
            } ?: run {
                context.contentResolver.delete(uri, null, null)
                return null
            }
        } catch (e: Throwable) {
            // The half-written entry is removed, then the error propagates to saveBitmap's
            // runCatching.
            context.contentResolver.delete(uri, null, null)
            throw e
        }

        // If the URI cannot be resolved to a path, the image stays saved but the caller gets null.
        return UriPathResolver.getPath(context, uri)?.let(::File)
    }

    @Suppress("DEPRECATION")
    private fun writeToLegacyPath(bitmap: Bitmap, extension: FileExtension): File? {
        val context = appContext ?: return null
        // No separators are added here, so the directory string itself must begin and end with
        // one.
        val file = File(
            "${Environment.getExternalStorageDirectory().absolutePath}" +
                "${context.getString(R.string.directory)}" +
                "${System.currentTimeMillis()}${extension.suffix}"
        )
        // A failed mkdirs is not checked; the stream constructor then throws, and saveBitmap
        // returns null.
        file.parentFile?.mkdirs()
        FileOutputStream(file).use { out ->
            when (extension) {
                FileExtension.PNG -> bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
                FileExtension.JPEG -> bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
            }
            out.flush()
        }
        return file
    }

    /**
     * Saves [bitmap] as JPEG (quality 90) into the app cache under `BgEraser/` and returns
     * the absolute file path, or null on failure.
     */
    suspend fun saveBitmapToCacheAsJpg(bitmap: Bitmap?): String? {
        bitmap ?: return null
        return withContext(Dispatchers.IO) {
            runCatching {
                val timestamp = System.currentTimeMillis().toString()
                // A File in a string template gives its path, for example
                // cacheDir/BgEraser/123456789.jpg.
                val path = "${appContext.cacheDir}/BgEraser/$timestamp.jpg"
                val file = File(path)
                file.parentFile?.mkdirs()
                FileOutputStream(path).use { out ->
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)
                    out.flush()
                }
                // Unlike saveBitmap, this returns the path string, not a File.
                path
            }.getOrNull()
        }
    }
}
