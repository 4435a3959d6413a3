/*
 * Runs a photo picker screen: it loads folders, pages the photos of the chosen folder, tracks what
 * the user has picked and emits the final pick. Each permission emission that says content is
 * visible runs initializeGallery, which loads folders, puts the "All Media" folder first and
 * selects it. selectedFolder then starts a new Pager through flatMapLatest. Pages are filtered for
 * face detection and cached, then combined with mediaListState so each photo carries its selection
 * count and position. Each selection handler branches on single or multiple mode: single mode
 * writes a Result to result at once, while multiple mode edits mediaListState until
 * onMultipleMediaSelectionCompleted.
 */
package com.elvalia.gallerylib.ui

import android.app.Application
import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.asFlow
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.ViewModelInitializer
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import androidx.paging.filter
import androidx.paging.map
import media.MediaItem
import app.capture.ImageUriCreator
import com.elvalia.gallerylib.data.common.model.FaceDetectionConfig
import com.elvalia.gallerylib.data.common.model.GalleryMediaType
import com.elvalia.gallerylib.data.controller.GalleryController
import com.elvalia.gallerylib.data.controller.GalleryControllerConfig
import com.elvalia.gallerylib.data.paging.GalleryPagingSource
import com.elvalia.gallerylib.ui.common.data.GallerySelectionApp
import com.elvalia.gallerylib.ui.common.data.GallerySelectionType
import com.elvalia.gallerylib.ui.common.data.LayoutOrder
import com.elvalia.gallerylib.ui.common.data.MediaUriData
import com.elvalia.gallerylib.ui.common.data.StoragePermissionState
import com.elvalia.gallerylib.ui.view.selectedlist.SelectedMediaItemViewState
import com.elvalia.gallerylib.ui.view.selectedlist.SelectedMediaListViewState
import folders.FolderItem
import folders.FoldersListViewState
import gallery.list.MediaListItemViewState
import resultstate.GalleryResultState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/**
 * ViewModel for the custom photo-only gallery screen.
 *
 * Manages:
 * - Photo media item pagination and display
 * - Folder list state and selected folder
 * - Selection state for single or multiple selection mode
 * - Permission state tracking
 * - Result emission for selected photos
 *
 * @property galleryController Controller for loading photos from media store
 * @property initialState Initial selection state for multiple selection mode
 * @property galleryPermissionStateProducer Produces permission state changes
 * @property galleryFolderItemAllProvider Creates "All Media" virtual folder
 * @property cameraFileCreator Creates URIs for camera captures
 * @property gallerySelectionType Single or multiple selection configuration
 * @property pageSize Number of items to load per page
 */
class GalleryFragmentViewModel(
    private val galleryController: GalleryController,
    private val initialState: SelectedMediaListViewState?,
    private val galleryPermissionStateProducer: GalleryPermissionStateProducer,
    private val galleryFolderItemAllProvider: AllMediaFolderCreator,
    private val cameraFileCreator: ImageUriCreator,
    private val gallerySelectionType: GallerySelectionType,
    private val pageSize: Int
) : ViewModel() {

    // Selection state for multiple selection mode
    private val mutableMediaListState =
        MutableStateFlow(SelectedMediaListViewState(emptyList(), 0, 0))
    /**
     * Read-only view of the selection state. Every new value re-runs the combine in mediaItems, so
     * the grid markers follow each add or remove.
     */
    val mediaListState: Flow<SelectedMediaListViewState> = mutableMediaListState

    // Folder list state
    private val mutableFoldersState = MutableLiveData<FoldersListViewState>()
    val foldersState: LiveData<FoldersListViewState> = mutableFoldersState

    // Currently selected folder
    private val mutableSelectedFolder = MutableLiveData<FolderItem>()
    /**
     * Holds no value until initializeGallery selects a folder, and combine waits for both of its
     * inputs. Until then mediaItems emits no paging data.
     */
    val selectedFolder: LiveData<FolderItem> = mutableSelectedFolder

    // Result state (photo selection results)
    private val mutableResult = MutableLiveData<GalleryResultState>(GalleryResultState.Idle)
    /**
     * Handlers move this from Idle to Loading to Result, and resetResult sets it back to Idle.
     */
    val result: LiveData<GalleryResultState> = mutableResult

    // Permission state
    val permissionState: LiveData<GalleryPermissionState> =
        galleryPermissionStateProducer.permissionStates().asLiveData(viewModelScope.coroutineContext)

    // Gallery app reported with native gallery results
    private var selectionApp: GallerySelectionApp = GallerySelectionApp.NativeApp

    /**
     * Paginated photo media items flowing from gallery.
     */
    val mediaItems: Flow<PagingData<MediaListItemViewState>> =
        combine(
            selectedFolder.asFlow()
                .flatMapLatest { selectedFolder ->
                    Pager(
                        config = PagingConfig(
                            pageSize = pageSize
                        ),
                        pagingSourceFactory = {
                            GalleryPagingSource(
                                controller = galleryController,
                                folderName = folderNameOf(selectedFolder!!),
                                pageCount = pageSize
                            )
                        }
                    ).flow
                }
                .map { pagingData ->
                    filterFaceDetection(pagingData)
                }
                .cachedIn(viewModelScope),
            mediaListState
        ) { pagingData, mediaListState ->
            pagingData.map { mediaListItem ->
                val uri = mediaListItem.mediaUriData.uri
                // cachedIn sits before the combine, so a selection change re-maps the cached pages
                // without reloading them. A photo picked twice gives addedCount 2, and one that is
                // not picked gives 0.
                val addedCount = mediaListState.items.count { it.uri == uri }
                // indexOfFirst returns the first position of the uri in the selection, or -1 when
                // the photo is not selected.
                val selectedIndex = mediaListState.items.indexOfFirst { it.uri == uri }

                MediaListItemViewState(
                    mediaItem = mediaListItem,
                    addedCount = addedCount,
                    addedIndex = selectedIndex,
                    allowDuplicatedSelection = gallerySelectionType.isDuplicateSelectionAllowed
                )
            }
        }

    /**
     * The selection state is seeded before the permission collector starts, so the first annotated
     * pages already see it.
     */
    init {
        // Only multiple mode seeds a selection. In single mode the state stays empty, with min and
        // max both 0.
        if (gallerySelectionType is GallerySelectionType.Multiple) {
            // A supplied initialState takes priority over the preselected URIs of the selection
            // type.
            if (initialState != null) {
                mutableMediaListState.value = initialState
            } else {
                // Preselected entries keep their media ids, unlike the URIs added later by
                // addSelectedUris.
                val preselectedItems = gallerySelectionType.preselectedUris.map {
                    SelectedMediaItemViewState.from(it.uri, it.id)
                }
                mutableMediaListState.value = SelectedMediaListViewState(
                    preselectedItems,
                    gallerySelectionType.minSelectionCount,
                    gallerySelectionType.maxSelectionCount
                )
            }
        }

        // Each visible emission runs initializeGallery again. That replaces the folder list, hides
        // the panel and reselects the All folder.
        viewModelScope.launch {
            galleryPermissionStateProducer.permissionStates().collect {
                if (it.isContentVisible()) {
                    initializeGallery()
                }
            }
        }
    }

    /**
     * When the ViewModel is built through createViewModelFactory, the config always sets this to
     * IMAGE.
     */
    val mediaType: GalleryMediaType
        get() = galleryController.config.mediaType

    val selectionTypeValue: GallerySelectionType
        get() = gallerySelectionType

    /**
     * Only single selection carries its own order. Every other type uses ACTIONS_FIRST.
     */
    val layoutOrder: LayoutOrder
        get() = if (gallerySelectionType is GallerySelectionType.Single) gallerySelectionType.layoutOrder else LayoutOrder.ACTIONS_FIRST

    val maxCount: Int
        get() = gallerySelectionType.maxSelectionCount

    val minCount: Int
        get() = gallerySelectionType.minSelectionCount

    /**
     * Number of the given URIs that do not fit into the remaining selection slots.
     */
    fun getExceedingUriCount(selectedMediaUris: List<Uri>): Int {
        // Single selection never reports an excess, whatever the list size.
        if (isSingleSelection) {
            return 0
        }
        val currentState = mutableMediaListState.value
        // Uses the maxCount stored in the state. For example, max 10 with 7 picked leaves 3 slots,
        // so 5 URIs give 2.
        val availableCount = currentState.maxCount - currentState.items.size
        return if (selectedMediaUris.size > availableCount) selectedMediaUris.size - availableCount else 0
    }

    val currentMediaListState: SelectedMediaListViewState
        get() = mutableMediaListState.value

    /**
     * When the creator returns null, the list is returned unchanged. initializeGallery then finds
     * no All folder, selects nothing, and mediaItems stays empty.
     */
    private fun prependAllFolderItem(items: List<FolderItem>): List<FolderItem> {
        val allMediaFolder =
            galleryFolderItemAllProvider.createAllMediaFolder(items.map { it.folder })
                ?: return items

        val allMediaFolderItem = FolderItem(allMediaFolder)
        val mutableItems = items.toMutableList()
        // Index 0 puts the virtual folder first in the list.
        mutableItems.add(0, allMediaFolderItem)
        return mutableItems
    }

    /**
     * Returns whatever the creator yields, so callers must handle null.
     */
    fun createCameraPhotoUri(): Uri? = cameraFileCreator.createImageUri()

    /**
     * Does nothing until initializeGallery has stored a folder state.
     */
    fun toggleFoldersVisibility() {
        mutableFoldersState.value?.let {
            mutableFoldersState.value = it.copy(isShowing = !it.isShowing)
        }
    }

    /**
     * Items are kept only when no face detection is configured or the item has faces set. A
     * filtered page can therefore hold fewer items than pageSize.
     */
    private fun filterFaceDetection(pagingData: PagingData<MediaItem>): PagingData<MediaItem> {
        return pagingData.filter {
            galleryController.config.faceDetection == null || it.faces != null
        }
    }

    /**
     * The All folder passes null instead of its name, so the paging source is not given a folder
     * name for it.
     */
    private fun folderNameOf(folderItem: FolderItem): String? =
        if (galleryFolderItemAllProvider.isAllMediaFolder(folderItem.folder)) null else folderItem.folder.name

    /**
     * Folders load in a coroutine. The folder state is stored with the panel hidden before the All
     * folder is selected.
     */
    private fun initializeGallery() {
        viewModelScope.launch {
            val folders = galleryController.loadFolders().map { FolderItem(it) }
            val foldersWithAllFolder = prependAllFolderItem(folders)
            mutableFoldersState.value = FoldersListViewState(false, foldersWithAllFolder)
            // Selecting the All folder is what starts the first Pager for mediaItems.
            foldersWithAllFolder.find { galleryFolderItemAllProvider.isAllMediaFolder(it.folder) }?.let {
                mutableSelectedFolder.value = it
            }
        }
    }

    /**
     * Stays false until folders are loaded.
     */
    val isFoldersVisible: Boolean
        get() = mutableFoldersState.value?.isShowing == true

    /**
     * Always false in single mode. It compares against the type's max, not the max stored in the
     * state.
     */
    val isMultipleSelectionFull: Boolean
        get() {
            return gallerySelectionType is GallerySelectionType.Multiple &&
                    mutableMediaListState.value.items.size >= gallerySelectionType.maxSelectionCount
        }

    /**
     * Compares the selection size with minSelectionCount. For example, min 2 with 2 items picked
     * gives true.
     */
    val isSelectionFull: Boolean
        get() {
            return mutableMediaListState.value.items.size >= gallerySelectionType.minSelectionCount
        }

    /**
     * Uses the isMultiple flag rather than a type check on Multiple.
     */
    private val isSingleSelection: Boolean
        get() = !gallerySelectionType.isMultiple

    /**
     * In multiple mode the camera photo is added with a null id.
     */
    fun onCameraResult(cameraPhotoUri: Uri) {
        viewModelScope.launch {
            // Single mode emits Loading and then the Camera result in the same coroutine.
            if (isSingleSelection) {
                mutableResult.value = GalleryResultState.Loading
                mutableResult.value = GalleryResultState.Result(
                    GalleryFragmentResult.Selected.SingleSelection.Camera(
                        cameraPhotoUri
                    )
                )
            } else {
                addSelectedUris(listOf(cameraPhotoUri))
            }
        }
    }

    /**
     * A new value makes flatMapLatest cancel the old pager and build one for this folder. The
     * folder panel is also hidden.
     */
    fun onFolderSelected(foldersListItemViewState: FolderItem) {
        mutableSelectedFolder.value = foldersListItemViewState
        mutableFoldersState.value?.let {
            mutableFoldersState.value = it.copy(isShowing = false)
        }
    }

    fun requestPermission() {
        galleryPermissionStateProducer.request()
    }

    /**
     * False while permissionState holds null, which happens when nothing observes it.
     */
    val isPermissionPermanentlyDenied: Boolean
        get() = permissionState.value == GalleryPermissionState.PERMANENTLY_DENIED

    /**
     * Single mode emits the result directly, without a Loading step. Multiple mode appends the
     * item with its media id.
     */
    fun onMediaItemSelected(mediaListItemViewState: MediaListItemViewState) {
        viewModelScope.launch {
            val pickedUri = mediaListItemViewState.mediaItem.mediaUriData.uri
            val pickedId = mediaListItemViewState.mediaItem.mediaUriData.id
            if (isSingleSelection) {
                mutableResult.value = GalleryResultState.Result(
                    GalleryFragmentResult.Selected.SingleSelection.CustomGallery(
                        pickedUri, pickedId
                    )
                )
            } else {
                // appendMediaItem adds the item even when it is already selected. Duplicate counts
                // then show in addedCount.
                appendMediaItem(mediaListItemViewState)
            }
        }
    }

    /**
     * Sends the current selection in order, duplicates included, converted to MediaUriData with
     * possibly null ids.
     */
    fun onMultipleMediaSelectionCompleted() {
        viewModelScope.launch {
            mutableResult.value = GalleryResultState.Loading
            val mediaItems = mutableMediaListState.value.items.map {
                MediaUriData(uri = it.uri, id = it.id)
            }
            mutableResult.value =
                GalleryResultState.Result(GalleryFragmentResult.Selected.MultipleSelection(mediaItems))
        }
    }

    /**
     * Single mode uses only the first URI, and an empty list emits nothing. The selectionApp used
     * is whatever setSelectionApp stored last, and NativeApp before any call.
     */
    fun onNativeGalleryResult(selectedMediaUris: List<Uri>) {
        viewModelScope.launch {
            if (isSingleSelection) {
                selectedMediaUris.firstOrNull()?.let { nativeGalleryPickedUri ->
                    mutableResult.value = GalleryResultState.Loading
                    mutableResult.value = GalleryResultState.Result(
                        GalleryFragmentResult.Selected.SingleSelection.NativeGallery(
                            uri = nativeGalleryPickedUri,
                            selectionApp = selectionApp
                        )
                    )
                }
            } else {
                // Keeps only the URIs that fit. For example, max 5 with 3 picked gives
                // availableCount 2, so 4 returned URIs add just the first 2.
                val availableCount =
                    mutableMediaListState.value.run { maxCount.minus(items.size) }
                addSelectedUris(selectedMediaUris.take(availableCount))
            }
        }
    }

    /**
     * List.remove drops only the first element equal to itemViewState, so one copy of a duplicated
     * pick goes at a time.
     */
    fun onSelectedItemRemoved(itemViewState: SelectedMediaItemViewState) {
        val currentState = mutableMediaListState.value
        val updatedItems = currentState.items.toMutableList()

        updatedItems.remove(itemViewState)

        // Each update rewrites maxCount from the selection type, so the state's max follows
        // gallerySelectionType even if initialState carried a different value.
        mutableMediaListState.value = currentState.copy(
            items = updatedItems,
            maxCount = gallerySelectionType.maxSelectionCount
        )
    }

    /**
     * Unlike onSelectedItemRemoved, this removes every entry with the same uri, ignoring the id.
     */
    fun onSelectedItemDeselected(itemViewState: MediaListItemViewState) {
        val currentState = mutableMediaListState.value
        val updatedItems = currentState
            .items
            .toMutableList()
            .apply { removeAll { model -> isSameMedia(itemViewState, model) } }

        mutableMediaListState.value = currentState.copy(
            items = updatedItems,
            maxCount = gallerySelectionType.maxSelectionCount
        )
    }

    /**
     * Returns true only in multiple mode, with duplicates disallowed, when the item is already in
     * the selection at least once.
     */
    fun isMediaSelectable(itemViewState: MediaListItemViewState): Boolean {
        return gallerySelectionType is GallerySelectionType.Multiple &&
                !gallerySelectionType.allowDuplicatedSelection &&
                itemViewState.addedCount > 0
    }

    /**
     * Forwards to the producer. Any resulting visible state reaches the collector in init.
     */
    fun onStoragePermissionChanged(storagePermissionState: StoragePermissionState) {
        galleryPermissionStateProducer.onStoragePermissionChanged(storagePermissionState)
    }

    /**
     * Takes effect only for single-mode results emitted after this call.
     */
    fun setSelectionApp(gallerySelectionApp: GallerySelectionApp) {
        selectionApp = gallerySelectionApp
    }

    /**
     * Observers see Idle again until the next selection produces a result.
     */
    fun resetResult() {
        mutableResult.value = GalleryResultState.Idle
    }

    /**
     * Matches on uri only, so a selected entry with a null id still matches a grid item that has
     * an id.
     */
    private fun isSameMedia(
        mediaListItemViewState: MediaListItemViewState,
        viewState: SelectedMediaItemViewState
    ): Boolean = viewState.uri == mediaListItemViewState.mediaItem.mediaUriData.uri

    /**
     * URIs from the camera or the native picker carry no media id, so id is null.
     */
    private fun addSelectedUris(uris: List<Uri>) {
        val previousState = mutableMediaListState.value
        val updatedItems = previousState.items.toMutableList().apply {
            addAll(uris.map { SelectedMediaItemViewState.from(uri = it, id = null) })
        }

        mutableMediaListState.value = previousState.copy(
            items = updatedItems,
            maxCount = gallerySelectionType.maxSelectionCount
        )
    }

    /**
     * Grid picks keep the media id taken from mediaUriData.
     */
    private fun appendMediaItem(mediaListItemViewState: MediaListItemViewState) {
        val previousState = mutableMediaListState.value

        val updatedItems = previousState.items.toMutableList().apply {
            add(
                SelectedMediaItemViewState.from(
                    mediaListItemViewState.mediaItem.mediaUriData.uri,
                    id = mediaListItemViewState.mediaItem.mediaUriData.id
                )
            )
        }

        mutableMediaListState.value = previousState.copy(
            items = updatedItems,
            maxCount = gallerySelectionType.maxSelectionCount
        )
    }

    /**
     * Wires the concrete dependencies so a screen only passes selection and filtering options.
     */
    companion object {

        /**
         * The ViewModelInitializer lambda runs with CreationExtras as its receiver. That is why
         * createViewModel is given this.
         */
        fun createViewModelFactory(
            initialState: SelectedMediaListViewState?,
            gallerySelectionType: GallerySelectionType,
            excludedFolders: List<String>,
            faceDetection: FaceDetectionConfig?,
            pageSize: Int
        ): ViewModelInitializer<GalleryFragmentViewModel> {
            return ViewModelInitializer(GalleryFragmentViewModel::class.java) {
                createViewModel(
                    excludedFolders,
                    faceDetection,
                    initialState,
                    gallerySelectionType,
                    pageSize,
                    this
                )
            }
        }

        private fun createViewModel(
            excludedFolders: List<String>,
            faceDetection: FaceDetectionConfig?,
            initialState: SelectedMediaListViewState?,
            gallerySelectionType: GallerySelectionType,
            pageSize: Int,
            creationExtras: CreationExtras
        ): GalleryFragmentViewModel {
            // Requires the application entry in the extras. The cast throws if that entry is
            // missing.
            val context =
                (creationExtras[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY] as Application).applicationContext
            val galleryController =
                GalleryController(
                    context,
                    createControllerConfig(excludedFolders, faceDetection)
                )
            // Each ViewModel gets its own producer, folder creator and URI creator, built from the
            // application context.
            val galleryPermissionStateProducer = GalleryPermissionStateProducer()
            val galleryFolderItemAllProvider = AllMediaFolderCreator(context)
            val cameraPhotoUriCreator = ImageUriCreator(context)

            return GalleryFragmentViewModel(
                galleryController,
                initialState,
                galleryPermissionStateProducer,
                galleryFolderItemAllProvider,
                cameraPhotoUriCreator,
                gallerySelectionType,
                pageSize
            )
        }

        private fun createControllerConfig(
            excludedFolderList: List<String>,
            faceDetectionConfig: FaceDetectionConfig?
        ): GalleryControllerConfig {
            // The media type is fixed to IMAGE. Only the face detection settings and excluded
            // folders come from the caller.
            return GalleryControllerConfig(
                mediaType = GalleryMediaType.IMAGE,
                faceDetection = faceDetectionConfig,
                excludedFolderList = excludedFolderList
            )
        }
    }
}
