/*
 * Guesses a URI's media type from its path, using a known extension or a keyword; a null path
 * gives false.
 */
package app.uri

import android.net.Uri
import com.elvalia.gallerylib.data.common.extensions.FileExtension

fun Uri.isImageUri(): Boolean {
    return path?.lowercase()?.endsWith(FileExtension.JPG.extensionName) == true
            || path?.lowercase()?.endsWith(FileExtension.JPEG.extensionName) == true
            || path?.lowercase()?.endsWith(FileExtension.PNG.extensionName) == true
            || path?.contains("image") == true
}

fun Uri.isVideoUri(): Boolean {
    return path?.lowercase()?.endsWith(FileExtension.MP4.extensionName) == true
            || path?.contains("video") == true
}
