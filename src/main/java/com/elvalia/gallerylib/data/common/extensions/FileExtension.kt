/*
 * Lists the dotted file suffixes for JPG, JPEG, PNG and MP4 media.
 */
package com.elvalia.gallerylib.data.common.extensions

enum class FileExtension(val extensionName: String) {
    JPG(extensionName = ".jpg"),
    JPEG(extensionName = ".jpeg"),
    PNG(extensionName = ".png"),
    MP4(extensionName = ".mp4")
}
