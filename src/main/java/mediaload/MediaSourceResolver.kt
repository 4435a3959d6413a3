package mediaload

import android.content.Context

class MediaSourceResolver(private val appContext: Context) {

    fun isAssetUri(mediaUri: String): Boolean {
        return mediaUri.startsWith("file:///android_asset/")
    }

    fun isRemoteUri(mediaUri: String): Boolean {
        return mediaUri.startsWith("https://")
    }

    fun isResourceUri(mediaUri: String): Boolean {
        return mediaUri.startsWith("res://")
    }

    suspend fun resolve(mediaUri: String): MediaSource? {
        return if (isResourceUri(mediaUri)) {
            resolveDrawable(mediaUri)
        } else if (isAssetUri(mediaUri)) {
            MediaSource.UriSource(mediaUri)
        } else if (isRemoteUri(mediaUri)) {
            MediaSource.FileSource(mediaUri, null)
        } else {
            null
        }
    }

    private fun resolveDrawable(mediaUri: String): MediaSource.ResourceSource? {
        val formatUriText =
            String.format("hpt_%1s", mediaUri.replace("res://", ""))
        val resourceName = formatUriText.removePrefix("hpt_")
        val resourceId = appContext.resources.getIdentifier(
            resourceName,
            "drawable",
            appContext.packageName
        )

        // getIdentifier returns 0 when no drawable has that name, and that case becomes null.
        return if (resourceId == 0) null else MediaSource.ResourceSource(resourceId)
    }

}
