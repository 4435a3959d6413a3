/*
 * Image formats for saving, each pairing a file suffix with its MIME type.
 */
package com.elvalia.background_eraser.saver

enum class FileExtension(val suffix: String, val mimeType: String) {
    JPEG(".jpg", "image/jpeg"),
    PNG(".png", "image/png")
}
