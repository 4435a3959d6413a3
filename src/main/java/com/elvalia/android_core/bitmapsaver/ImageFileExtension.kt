package com.elvalia.android_core.bitmapsaver

import android.graphics.Bitmap
import java.io.File
import java.io.FileOutputStream

/**
 * extensionName already includes the leading dot, so append it directly to a base name.
 */
enum class ImageFileExtension(val extensionName: String) {
    PNG(".png"),
    JPG(".jpg");

    /**
     * Writes bitmap at full quality into directory (created when missing), named by the
     * millisecond timestamp.
     */
    fun writeTimestamped(bitmap: Bitmap, directory: File): File {
        directory.mkdirs()
        val file = File(directory, System.currentTimeMillis().toString() + extensionName)
        val format = if (this == PNG) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG
        FileOutputStream(file).use { bitmap.compress(format, 100, it) }
        return file
    }
}
