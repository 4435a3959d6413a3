package com.elvalia.android_core.bitmapsaver

/**
 * extensionName already includes the leading dot, so append it directly to a base name.
 */
enum class ImageFileExtension(val extensionName: String) {
    PNG(".png"),
    JPG(".jpg")
}
