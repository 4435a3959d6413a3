package com.elvalia.homepagelib.template.internal.ui.topbar.loader

import com.elvalia.homepagelib.template.internal.downloader.FileDownloader
import com.elvalia.homepagelib.template.internal.ui.topbar.TopBarState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import mediaload.MediaSource.FileSource

/**
 * Class responsible of the content loading of the [TopBarState] Icon
 */
internal class TopBarStateIconContentLoader(private val fileDownloader: FileDownloader) {

  /**
   * Load Icon contents
   *
   * @param iconState - Current state of Icon
   *
   * @return - Flow that will emit updated state
   */
  suspend fun loadIcon(iconState: TopBarState.Icon?): Flow<TopBarState.Icon?> {

    return flow {

      if (iconState == null) {

        emit(null)
      } else {

        // The current state is emitted first, so collectors get the icon before any download state
        // arrives.
        emit(iconState)

        val icon = iconState.icon

        // Only file sources are downloaded; other sources end the flow after that first emission.
        if (icon is FileSource) {

          val downloadFlow =
              fileDownloader.downloadFile(icon.mediaUri)
                  .map { fileDownloadState ->

                    iconState.copy(icon = icon.copy(fileDownloadState = fileDownloadState))
                  }

          // Every download state arrives as a copy of the icon state carrying it.
          emitAll(downloadFlow)
        }
      }
    }
  }
}
