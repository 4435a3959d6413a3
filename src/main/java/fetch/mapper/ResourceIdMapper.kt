package fetch.mapper

import android.content.ContentResolver
import android.content.Context
import android.content.res.Resources
import android.net.Uri
import androidx.core.net.toUri
import coil.request.k_2

class ResourceIdMapper : Mapper<Any, Uri?> {

    override fun map(data: Any, options: k_2): Uri? {
        // Data that is not a Number throws ClassCastException. A fractional value is truncated, so
        // 2.7 becomes id 2.
        return (data as Number).toInt().toResourceUri(options)
    }

    fun Int.isValidResourceId(context: Context): Boolean {
        return try {
            context.resources.getResourceEntryName(this) != null
        } catch (e: Resources.NotFoundException) {
            false
        }
    }

    fun Int.toResourceUri(options: k_2): Uri? {
        val context = options.g()
        return if (isValidResourceId(context)) {
            "${ContentResolver.SCHEME_ANDROID_RESOURCE}://${context.packageName}/$this".toUri()
        } else {
            null
        }
    }
}
