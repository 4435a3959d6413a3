/*
 * Carries the outcome of one share action: its status, the item used and an error message. The
 * Factory builds SHARED results with an empty message and ERROR results with the given text.
 */
package app.share

import com.elvalia.imagesharelib.share.ShareItem
import com.elvalia.imagesharelib.share.ShareStatus

internal data class ShareResult(
    val shareStatus: ShareStatus,
    val shareItem: ShareItem,
    val errorMessage: String
) {

    companion object Factory {

        fun success(shareItem: ShareItem) = ShareResult(
            shareStatus = ShareStatus.SHARED,
            shareItem = shareItem,
            errorMessage = ""
        )

        fun error(shareItem: ShareItem, errorMessage: String) = ShareResult(
            shareStatus = ShareStatus.ERROR,
            shareItem = shareItem,
            errorMessage = errorMessage
        )
    }
}
