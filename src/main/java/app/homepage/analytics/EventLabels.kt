/*
 * Turns home page item states and media sources into short labels for analytics events. Each when
 * has no else branch except the download-state check, so every subtype of an item state must have
 * a label here for the file to compile. In that check, any download state other than Done or
 * Failed, null included, is labelled downloading.
 */
package app.homepage.analytics

import com.elvalia.homepagelib.template.internal.downloader.DownloadResult
import com.elvalia.homepagelib.template.internal.ui.widgets.items.horizontals.HorizontalState
import com.elvalia.homepagelib.template.internal.ui.widgets.items.horizontalsquare.HorizontalSquareState
import com.elvalia.homepagelib.template.internal.ui.widgets.items.tools.ToolsState
import mediaload.MediaSource

/**
 * Labels the home page events use for the kind of an item.
 */
internal object EventLabels {

    /**
     * The when has only an icon branch, so every tool entry logs as icon.
     */
    fun toolsType(item: ToolsState.ToolEntry): String = when (item) {
        is ToolsState.ToolEntry.IconItem -> "icon"
    }

    /**
     * Uses the same three labels as horizontalSquareType, so events from both lists can be
     * compared by kind.
     */
    fun horizontalsType(item: HorizontalState.ItemState): String = when (item) {
        is HorizontalState.ItemState.AnimatedImage -> "animated"
        is HorizontalState.ItemState.StaticImage -> "static"
        is HorizontalState.ItemState.BeforeAfterImage -> "before_after"
    }

    fun horizontalSquareType(item: HorizontalSquareState.HorizontalSquareItem): String = when (item) {
        is HorizontalSquareState.HorizontalSquareItem.AnimatedImage -> "animated"
        is HorizontalSquareState.HorizontalSquareItem.StaticImage -> "static"
        is HorizontalSquareState.HorizontalSquareItem.BeforeAfterImage -> "before_after"
    }

    /**
     * Where a media item came from, and for a remote file how its download ended.
     */
    fun label(media: MediaSource): String = when (media) {
        is MediaSource.UriSource -> "asset"
        is MediaSource.ResourceSource -> "resource"
        is MediaSource.FileSource -> when (media.fileDownloadState) {
            is DownloadResult.Done -> "downloaded"
            is DownloadResult.Failed -> "failed"
            else -> "downloading"
        }
    }
}
