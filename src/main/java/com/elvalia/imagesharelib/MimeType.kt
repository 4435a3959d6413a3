/*
 * Media kinds, each paired with the intent type pattern it maps to.
 */
package com.elvalia.imagesharelib

internal enum class MimeType(val intentType: String) {
    IMAGE("image/*"),
    VIDEO("video/*"),
    OTHER("");
}
