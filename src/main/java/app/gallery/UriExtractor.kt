package app.gallery

import android.content.Intent
import android.net.Uri

/**
 * Extracts URIs from an intent.
 * This function handles URIs from both `Intent.data` and `Intent.clipData`
 * so that all relevant file paths are captured.
 *
 * @return A list of non-null URIs.
 */
fun Intent.extractUris(): List<Uri> {
    // LinkedHashSet keeps first-seen order and drops duplicates, so a URI in both data and
    // clipData appears once.
    val uris = LinkedHashSet<Uri>()
    data?.let { uris.add(it) }

    // Without clipData the result is just data, or empty.
    val clipData = clipData ?: return if (uris.isNotEmpty()) uris.toList() else emptyList()

    for (index in 0 until clipData.itemCount) {
        clipData.getItemAt(index).uri?.let { uris.add(it) }
    }

    return ArrayList(uris)
}
