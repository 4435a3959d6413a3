package filterresult

import android.net.Uri

/**
 * The preview image of one filter item.
 */
data class FilterAdjustment(
    val filterModelId: String,
    val previewPath: Uri
)
