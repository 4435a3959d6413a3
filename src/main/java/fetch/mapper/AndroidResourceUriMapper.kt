/*
 * Rewrites an android.resource URI that names a resource by type and name into one that names it
 * by numeric id, looking the id up in the resources of the URI's authority package. Any other URI
 * maps to null.
 */
package fetch.mapper

import android.content.ContentResolver
import android.net.Uri
import androidx.core.net.toUri
import coil.request.k_2

class AndroidResourceUriMapper : Mapper<Uri, Uri?> {

    override fun map(data: Uri, options: k_2): Uri? {
        return if (data.isAndroidResourceUri) {
            val authority = data.authority.orEmpty()
            val resources = options.g().packageManager.getResourcesForApplication(authority)
            val id = resources.getIdentifier(data.pathSegments[1], data.pathSegments[0], authority)
            // An id of 0 means no match, and check then throws IllegalStateException.
            check(id != 0) { "Invalid android.resource URI: $data" }
            "${ContentResolver.SCHEME_ANDROID_RESOURCE}://$authority/$id".toUri()
        } else {
            null
        }
    }

    /**
     * Exactly two path segments are needed, so a URI that already ends in a numeric id maps to
     * null.
     */
    private val Uri.isAndroidResourceUri: Boolean
        get() = scheme == ContentResolver.SCHEME_ANDROID_RESOURCE &&
                !authority.isNullOrBlank() && pathSegments.size == 2
}
