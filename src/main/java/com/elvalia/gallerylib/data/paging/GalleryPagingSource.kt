/*
 * Adapts the gallery controller to Paging: each page is requested by zero-based page index, and
 * loading goes forward only. Load failures come back as errors instead of exceptions.
 */
package com.elvalia.gallerylib.data.paging

import androidx.paging.PagingSource
import androidx.paging.PagingSource.LoadParams
import androidx.paging.PagingSource.LoadResult
import androidx.paging.PagingState
import media.MediaItem
import com.elvalia.gallerylib.data.controller.GalleryController
import com.elvalia.gallerylib.data.controller.GalleryRequest

class GalleryPagingSource(
    private val controller: GalleryController,
    private val folderName: String?,
    private val pageCount: Int
) : PagingSource<Int, MediaItem>() {

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, MediaItem> {
        return try {
            // The first load has no key, so it starts at page 0.
            val requestPage = params.key ?: 0

            val result = controller.loadPage(
                request = GalleryRequest(
                    page = requestPage,
                    mediaPageSize = pageCount,
                    folderName = folderName
                )
            )

            LoadResult.Page(
                data = result,
                prevKey = null,
                nextKey = if (result.isNotEmpty()) requestPage + 1 else null
            )
        } catch (exception: Exception) {
            LoadResult.Error(exception)
        }
    }

    override fun getRefreshKey(state: PagingState<Int, MediaItem>): Int? {
        // prevKey is always null here, so the nextKey branch runs. If the closest page has nextKey
        // 4, the refresh restarts at page 3.
        return state.anchorPosition?.let { anchorPosition ->
            state.closestPageToPosition(anchorPosition)?.prevKey?.plus(1)
                ?: state.closestPageToPosition(anchorPosition)?.nextKey?.minus(1)
        }
    }
}
