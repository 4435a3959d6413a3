/*
 * Sends a share request to a strategy chosen by ShareItem: GENERAL goes to GeneralShareStrategy
 * and SAVE to SaveShareStrategy. A fresh strategy is created on each call, and its ShareResult is
 * returned unchanged.
 */
package app.share

import android.app.Activity
import app.share.strategy.GeneralShareStrategy
import app.share.strategy.SaveShareStrategy
import com.elvalia.imagesharelib.MimeType
import com.elvalia.imagesharelib.share.ShareItem

internal object ShareLauncher {

    fun share(
        activity: Activity,
        filePath: String,
        mimeType: MimeType,
        shareItem: ShareItem
    ): ShareResult =
        when (shareItem) {
            ShareItem.GENERAL ->
                GeneralShareStrategy().share(
                    activity, filePath, mimeType
                )

            ShareItem.SAVE ->
                SaveShareStrategy().share(
                    activity, filePath, mimeType
                )
        }
}
