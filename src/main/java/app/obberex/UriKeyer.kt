/*
 * Keys a Uri by its string form. Android resource URIs also get a suffix computed from the current
 * resources configuration, so their key can change when that configuration changes.
 */
package app.obberex

import android.content.ContentResolver
import android.net.Uri
import coil.request.Options
import coil.util.i_2

internal class UriKeyer : Keyer<Uri> {

    override fun key(data: Uri, options: Options): String {
        return when (data.scheme) {
            ContentResolver.SCHEME_ANDROID_RESOURCE -> {
                data.toString() + '-' + i_2.k(options.context.resources.configuration)
            }
            else -> data.toString()
        }
    }
}
