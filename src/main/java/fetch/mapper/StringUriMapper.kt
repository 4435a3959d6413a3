/*
 * Parses a string into a Uri with toUri and does no validation.
 */
package fetch.mapper

import android.net.Uri
import androidx.core.net.toUri
import coil.request.k_2

class StringUriMapper : Mapper<String, Uri> {

    override fun map(data: String, options: k_2) = data.toUri()
}
