package com.elvalia.homepagelib.template.internal.ui.widgets.items.gallery

import media.MediaItem
import com.elvalia.homepagelib.R
import com.elvalia.deeplinklib.DeepLinks
import com.elvalia.gallerylib.data.controller.GalleryController
import com.elvalia.gallerylib.data.controller.GalleryRequest
import com.elvalia.homepagelib.template.HomePageTemplate
import com.elvalia.homepagelib.template.internal.ui.widgets.WidgetEvent
import com.elvalia.homepagelib.template.internal.ui.widgets.WidgetItem
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.firstOrNull
import sl.PermissionStateDataSource
import mediaload.Counter

/**
 * A loader class responsible for loading the state of a gallery widget.
 * It handles the loading and paging of the gallery, as well as managing the permission state.
 * It performs the business logic for the incoming [HomePageTemplate.HomePageTemplateGallery] object.
 */
internal class GalleryStateLoader(
    // Generator for widget IDs.
    private val widgetIDGenerator: Counter,

    // Controller for fetching gallery data.
    private val galleryController: GalleryController,

    // Data source for managing permission states.
    private val permissionStateDataSource: PermissionStateDataSource
) {

    // Mutable shared flow for gallery widgets.
    private val mutableState = MutableSharedFlow<WidgetItem.GalleryWidget>(
        replay = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    // Read-only shared flow for gallery widgets.
    val state: SharedFlow<WidgetItem.GalleryWidget> = mutableState.asSharedFlow()

    // Current page index.
    private var pageIndex = -1

    /**
     * Handles actions such as granted actions and permission result actions.
     */
    suspend fun handleAction(
        action: WidgetEvent.Action
    ) {
        when (action) {
            is WidgetEvent.GalleryEvent.LoadMore -> handleGrantedAction(action)
            is WidgetEvent.StoragePermission.Changed -> handlePermissionResultAction(action)
        }
    }

    /**
     * Handles the granted action by loading the next set of gallery items.
     */
    private suspend fun handleGrantedAction(action: WidgetEvent.GalleryEvent) {
        loadNext()
    }

    /**
     * Handles the permission result action by updating the permission state and gallery state.
     */
    private suspend fun handlePermissionResultAction(action: WidgetEvent.StoragePermission.Changed) {
        // This must come before createGalleryState below, so that isPermissionGranted reads the
        // new result.
        permissionStateDataSource.updatePermissionResult(action.state, action.shouldShowRationale)

        // Reads the replayed latest widget. Before loadInitialState has emitted, this suspends
        // until it does, because a SharedFlow never completes.
        val widget = mutableState.firstOrNull() ?: return

        // Pending covers both a page load in progress and the fresh state from createGalleryState.
        // In either case the permission result only updates the data source.
        if (widget.state is GalleryState.Pending) {
            return
        }

        // The items are rebuilt from scratch, so paging restarts and the next loadNext requests
        // page 0.
        pageIndex = -1

        // Drops all loaded media and keeps only the native gallery deep link, with the new
        // permission flag.
        val newWidget = widget.copy(
            state = createGalleryState(
                widget.state.galleryId,
                widget.state.columns,
                widget.state.rows,
                widget.state.backgroundColor,
                widget.state.textColor,
                widget.state.placeholderType,
            )
        )
        mutableState.emit(newWidget)
        loadNext()
    }

    /**
     * Creates a gallery widget for a given gallery ID.
     *
     * @param homePageTemplateGallery The gallery object containing details such as galleryId, columns, and rows.
     * @return A new instance of [WidgetItem.GalleryWidget] initialized with the given gallery information,
     * or null if no gallery is given.
     */
    suspend fun loadInitialState(homePageTemplateGallery: HomePageTemplate.HomePageTemplateGallery?): WidgetItem.GalleryWidget? {
        if (homePageTemplateGallery == null) {
            return null
        }

        val widget = WidgetItem.GalleryWidget(
            widgetIDGenerator.increment(),
            true,
            createGalleryState(
                homePageTemplateGallery.galleryId,
                homePageTemplateGallery.columns,
                homePageTemplateGallery.rows,
                homePageTemplateGallery.backgroundColor,
                homePageTemplateGallery.textColor,
                homePageTemplateGallery.placeholderType
            )
        )

        // Emitting makes this the replayed value that loadNext and handlePermissionResultAction
        // read.
        mutableState.emit(widget)
        return widget
    }

    /**
     * Loads the next set of gallery items.
     *
     * This function checks the current state of the gallery and, if there are more items to load,
     * fetches the next page of items. It handles the pagination logic and updates the state accordingly.
     * If there are no more items to load, nothing is fetched.
     */
    private suspend fun loadNext() {
        val widget = mutableState.firstOrNull() ?: return
        val widgetState = widget.state
        // Only a Loaded state with no more pages stops here. Pending states still proceed.
        if (widgetState is GalleryState.Loaded && !widgetState.hasMore) return
        // Pending is emitted before fetching, so observers see loading. The permission icon is
        // hidden while loading.
        mutableState.emit(
            widget.copy(
                state = GalleryState.Pending(
                    items = widgetState.items,
                    showPermissionIcon = false,
                    permissionState = permissionStateDataSource.getPermissionState(),
                    galleryId = widgetState.galleryId,
                    columns = widgetState.columns,
                    rows = widgetState.rows,
                    backgroundColor = widgetState.backgroundColor,
                    textColor = widgetState.textColor,
                    placeholderType = widgetState.placeholderType,
                )
            )
        )
        // pageIndex starts at -1, so the first call requests page 0.
        pageIndex++
        val pageSize = 50
        val items = galleryController.loadPage(GalleryRequest(pageIndex, pageSize, null)).map { item ->
            item.toGalleryItem(widgetState.galleryId, widgetState.placeholderType)
        }
        // New media is appended after the existing items, which keeps the native gallery deep link
        // first.
        val allItems = widgetState.items.toMutableList()
        allItems.addAll(items)
        // A full page means more may follow. For example, 50 items gives hasMore true and 49 gives
        // false. With exactly 50 items in total, one more call returns 0 items and then sets
        // hasMore to false.
        mutableState.emit(
            widget.copy(
                state = GalleryState.Loaded(
                    items = allItems,
                    hasMore = items.size >= pageSize,
                    permissionState = permissionStateDataSource.getPermissionState(),
                    galleryId = widgetState.galleryId,
                    columns = widgetState.columns,
                    rows = widgetState.rows,
                    backgroundColor = widgetState.backgroundColor,
                    textColor = widgetState.textColor,
                    placeholderType = widgetState.placeholderType,
                )
            )
        )
    }

    /**
     * Creates the gallery state.
     *
     * @param galleryId The gallery id
     * @param columns The number of columns
     * @param rows The number of rows
     */
    private fun createGalleryState(
        galleryId: Int,
        columns: Int,
        rows: Int,
        backgroundColor: Int,
        textColor: Int,
        placeholderType: Int
    ): GalleryState {
        return GalleryState.Pending(
            items = buildNativeGalleryLinks(galleryId),
            showPermissionIcon = true,
            permissionState = permissionStateDataSource.getPermissionState(),
            galleryId = galleryId,
            columns = columns,
            rows = rows,
            backgroundColor = backgroundColor,
            textColor = textColor,
            placeholderType = placeholderType,
        )
    }

    /**
     * Builds the deep links for the native gallery.
     *
     * @param galleryId The gallery id
     * @return The deep links
     */
    private fun buildNativeGalleryLinks(galleryId: Int): List<GalleryState.Item> {
        return listOf(
            GalleryState.Item.DeepLink(
                deepLink = DeepLinks.NATIVE_GALLERY.uri,
                tag = DeepLinks.NATIVE_GALLERY.uri,
                galleryId = galleryId,
                resourceId = R.drawable.hpt_gallery_native_icon
            )
        )
    }

    /**
     * Loads the next set of gallery items and returns the gallery state flow.
     */
    suspend fun loadWidgetContent(widget: WidgetItem.GalleryWidget): SharedFlow<WidgetItem.GalleryWidget> {
        // The state flow is always the same one, and it already replays the latest widget.
        loadNext()
        return state
    }

    /**
     * Converts a [MediaItem] to a [GalleryState.Item.Media].
     */
    private fun MediaItem.toGalleryItem(galleryId: Int, placeholderId: Int): GalleryState.Item.Media {
        return GalleryState.Item.Media(
            uri = source.url,
            galleryId = galleryId,
            placeholderId = placeholderId,
        )
    }
}
