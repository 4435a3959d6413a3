/*
 * Pairs each supported image format's file name suffix with its MIME type.
 */
package com.elvalia.android_core.bitmapsaver.common

enum class FileExtension(val suffix: String, val mimeType: String) {
    JPEG(".jpg", "image/jpeg"),
    PNG(".png", "image/png")
}
