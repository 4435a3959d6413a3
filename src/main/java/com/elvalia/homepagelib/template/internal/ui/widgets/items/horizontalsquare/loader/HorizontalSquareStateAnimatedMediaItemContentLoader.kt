/*
 * Turns an animated image item into a flow that first emits the item unchanged and then emits
 * copies carrying the latest download state of its file sources. When both the media and
 * placeholder are file sources, their two downloads are combined; when only the media is, its
 * download alone is mapped. In any other case only the original item is emitted.
 */
package com.elvalia.homepagelib.template.internal.ui.widgets.items.horizontalsquare.loader

import com.elvalia.homepagelib.template.internal.downloader.FileDownloader
import com.elvalia.homepagelib.template.internal.ui.widgets.items.horizontalsquare.HorizontalSquareState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import mediaload.MediaSource

/**
 * A content loader for [HorizontalSquareState.HorizontalSquareItem.AnimatedImage].
 *
 * @property downloader Downloads the media files of the loaded items.
 */
internal class HorizontalSquareStateAnimatedMediaItemContentLoader(
  private val downloader: FileDownloader,
) {

  /**
   * Loads the given [HorizontalSquareState.HorizontalSquareItem.AnimatedImage] item and returns a flow of [HorizontalSquareState.HorizontalSquareItem.AnimatedImage].
   *
   * @param item The item to load.
   * @return A [Flow] of [HorizontalSquareState.HorizontalSquareItem.AnimatedImage].
   */
  suspend fun loadItem(item: HorizontalSquareState.HorizontalSquareItem.AnimatedImage): Flow<HorizontalSquareState.HorizontalSquareItem.AnimatedImage> {

    // The flow is cold, so no download starts until it is collected.
    return flow {
      // Collectors get the item at once, before any download reports progress.
      emit(item)

      val mediaState = item.mediaState
      val placeholderMediaState = item.placeholderMediaState

      // Branch order matters: the both-files case must come first, or the media-only branch would
      // match and skip the placeholder download.
      when {
        mediaState is MediaSource.FileSource && placeholderMediaState is MediaSource.FileSource -> {
          val mediaFlow = downloader.downloadFile(mediaState.mediaUri)
          val placeholderFlow = downloader.downloadFile(placeholderMediaState.mediaUri)

          // combine emits only after each download has emitted once, then again on every later
          // update from either.
          emitAll(
            combine(
              mediaFlow,
              placeholderFlow,
            ) { renderData, placeHolderData ->
              item.copy(
                mediaState = mediaState.copy(fileDownloadState = renderData),
                placeholderMediaState = placeholderMediaState.copy(fileDownloadState = placeHolderData),
              )
            },
          )
        }

        mediaState is MediaSource.FileSource -> {

          val mediaFlow = downloader.downloadFile(mediaState.mediaUri)
          emitAll(
            mediaFlow.map {
              // The placeholder keeps its original state here.
              item.copy(
                mediaState = mediaState.copy(fileDownloadState = it),
              )
            },
          )
        }
      }
    }
  }
}
