/*
 * Saves a bitmap at full quality to a shared app folder on external storage and returns the
 * written file, or null when it cannot. saveBitmap rejects null or recycled bitmaps, moves the
 * work to the IO dispatcher and turns any thrown error into null. Below Android 10 the file is
 * written directly under the external storage root. From Android 10 on, a MediaStore entry under
 * Pictures is inserted and written to instead. Each name is the current millisecond timestamp plus
 * the suffix, so two saves in the same millisecond request the same name.
 */
package com.elvalia.android_core.bitmapsaver.external

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.os.Environment
import android.provider.MediaStore
import com.elvalia.android_core.bitmapsaver.common.FileExtension
import com.elvalia.android_core.R
import fileutils.UriPathResolver
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ExternalBitmapSaver(context: Context) {

    /**
     * The application context is kept so that a long-lived saver does not hold on to an Activity.
     */
    private val appContext = context.applicationContext

    suspend fun saveBitmap(bitmap: Bitmap?, extension: FileExtension): File? {
        // A recycled bitmap cannot be compressed, so it is rejected before any thread switch.
        if (bitmap == null || bitmap.isRecycled) return null
        return withContext(Dispatchers.IO) {
            try {
                writeBitmapToFile(bitmap = bitmap, extension = extension)
            } catch (throwable: Throwable) {
                null
            }
        }
    }

    @Throws(IOException::class)
    private fun writeBitmapToFile(
        bitmap: Bitmap,
        extension: FileExtension
    ): File? {
        // API levels below Q (29) write to a raw path and need storage permission rather than
        // MediaStore.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.Q) {
            val imageFile =
                File(Environment.getExternalStorageDirectory().absolutePath + "/" +
                        appContext.getString(R.string.external_save_folder_name) + "/" + System.currentTimeMillis() + extension.suffix)

            // The result of mkdirs is ignored, so a folder that cannot be created shows up as an
            // exception when the stream opens.
            imageFile.parentFile?.mkdirs()

            FileOutputStream(imageFile).use { fileOutputStream ->
                when (extension) {
                    FileExtension.JPEG -> bitmap.compress(
                        Bitmap.CompressFormat.JPEG,
                        100,
                        fileOutputStream
                    )
                    FileExtension.PNG -> bitmap.compress(
                        Bitmap.CompressFormat.PNG,
                        100,
                        fileOutputStream
                    )
                }
                fileOutputStream.flush()
            }
            return imageFile
        } else {
            val contentValues = ContentValues().apply {
                put(MediaStore.MediaColumns.DISPLAY_NAME, System.currentTimeMillis().toString() + extension.suffix)
                put(MediaStore.MediaColumns.MIME_TYPE, extension.mimeType)
                put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/" +
                        appContext.getString(R.string.external_save_folder_name))
            }
            // A null uri means the provider did not create the row, so nothing was written and
            // there is nothing to clean up.
            val uri = appContext.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
                ?: return null

            val fileOutputStream = appContext.contentResolver.openOutputStream(uri)
                ?: return null

            try {
                fileOutputStream.use {
                    when (extension) {
                        FileExtension.JPEG -> bitmap.compress(
                            Bitmap.CompressFormat.JPEG,
                            100,
                            fileOutputStream
                        )
                        FileExtension.PNG -> bitmap.compress(
                            Bitmap.CompressFormat.PNG,
                            100,
                            fileOutputStream
                        )
                    }

                    fileOutputStream.flush()
                }
            } catch (throwable: Throwable) {
                // Deletes the half-written entry so that an empty or broken image is not left in
                // the gallery, then rethrows so the caller gets null.
                appContext.contentResolver.delete(uri, null, null)
                throw throwable
            }

            // If no path comes back for the uri, null is returned even though the image was
            // stored.
            val filePath = UriPathResolver.getPath(appContext, uri)
            return if (filePath != null) File(filePath) else null
        }
    }
}
