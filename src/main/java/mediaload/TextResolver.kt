package mediaload

import android.content.Context

class TextResolver(private val appContext: Context) {

    fun isTextUri(uriText: String): Boolean {
        return uriText.startsWith("text://")
    }

    fun isResourceUri(uriText: String): Boolean {
        return uriText.startsWith("res://")
    }

    suspend fun resolve(uriText: String): TextSource? {
        return if (isResourceUri(uriText)) {
            resolveResourceText(uriText)
        } else if (isTextUri(uriText)) {
            resolvePlainText(uriText)
        } else {
            null
        }
    }

    private fun resolveResourceText(uriText: String): TextSource? {
        val formatUriText =
            String.format("hpt_%1s", uriText.replace("res://", ""))
        val resourceName = formatUriText.removePrefix("hpt_")

        val resourceId = appContext.resources.getIdentifier(
            resourceName,
            "string",
            appContext.packageName
        )

        return if (resourceId == 0) null else TextSource.ResourceText(resourceId)
    }

    private fun resolvePlainText(uriText: String): TextSource.PlainText {
        return TextSource.PlainText(uriText.replace("text://", ""))
    }

}
