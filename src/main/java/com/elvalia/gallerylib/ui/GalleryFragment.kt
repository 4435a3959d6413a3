/*
 * Hosts a media picker screen. It reads its settings from the arguments bundle, builds
 * GalleryFragmentViewModel from them plus any saved selection, and renders the view model's paging
 * data, folders, selection and permission state into the inflated layout. User taps become view
 * model calls or launcher requests: camera capture goes to a URI the view model creates, and
 * system gallery selection starts after the user picks an app in NativeAppPickerFragment, whose
 * choice comes back as a fragment result. All permission prompts share one launcher, and a string
 * kind held in pendingPermissionRequest picks the handler for the next result; it is saved so the
 * handler can be rebuilt against the new view after recreation. When the view model publishes a
 * result, or the user cancels, the outcome is posted as a fragment result under the caller's
 * request key.
 */
package com.elvalia.gallerylib.ui

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.gallery.analytics.sendGalleryViewed
import app.gallery.analytics.sendMediaResult
import com.elvalia.common_libs.PHEventName
import com.elvalia.gallerylib.data.common.model.FaceDetectionConfig
import com.elvalia.gallerylib.ui.common.data.GallerySelectionApp
import com.elvalia.gallerylib.ui.common.data.GallerySelectionType
import com.elvalia.gallerylib.ui.common.data.LayoutOrder
import com.elvalia.gallerylib.ui.view.folder.FoldersListView
import com.elvalia.gallerylib.ui.view.gallery.MediaListView
import com.elvalia.gallerylib.ui.view.permission.PermissionRequiredView
import com.elvalia.gallerylib.ui.view.selectedlist.SelectedMediaItemViewState
import com.elvalia.gallerylib.ui.view.selectedlist.SelectedMediaListView
import com.elvalia.gallerylib.ui.view.selectedlist.SelectedMediaListViewState
import folders.FolderItem
import folders.FoldersListViewState
import gallery.list.MediaListItemViewState
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import net.elvalia.analyticslib.eventbox.EventBox
import permission.anyPermissionNeedsRationale
import permission.cameraPermission
import permission.hasAllFragmentPermissions
import permission.hasAllPermissions
import permission.storagePermissions
import app.melrotra.NativeAppPickerFragment
import app.core.PremiumHelperFacade
import gallerylib.R
import settings.openAppSettings
import resultstate.GalleryResultState
import app.gallery.storagePermissionState
import app.gallery.isAndroid10OrEarlier
import app.gallery.launchCamera
import app.gallery.launchGalleryApp
import app.gallery.registerPermissionLauncher
import app.gallery.registerSelectMediaLauncher
import app.gallery.registerTakePictureLauncher
import app.gallery.showSnackbar
import app.gallery.showToast

/**
 * State kept on the instance (cameraUri and pendingPermissionRequest) is written in
 * onSaveInstanceState and read back in onCreate; everything else lives in the view model or in the
 * arguments.
 */
class GalleryFragment : Fragment() {
    /**
     * Assigned in onCreate; launcher callbacks, click listeners and observers all read it, so none
     * of them may run before onCreate.
     */
    private lateinit var galleryFragmentViewModel: GalleryFragmentViewModel

    /**
     * Target for the camera photo, created just before each camera request and read only when the
     * capture reports success; it is saved with the instance state so a capture still finds it if
     * the fragment is recreated meanwhile.
     */
    private var cameraUri: Uri? = null

    companion object Factory {

        /**
         * Every setting goes into arguments rather than constructor parameters, since the
         * framework recreates fragments through the no-argument constructor and hands back the
         * same arguments bundle.
         */
        @Suppress("LongParameterList")
        fun newInstance(
            selectionType: GallerySelectionType,
            excludedFolders: List<String>,
            requestCamera: Boolean,
            faceDetectionConfig: FaceDetectionConfig? = null,
            pageCount: Int = 50,
            requestKey: String? = null
        ): Fragment {
            val fragment = GalleryFragment()
            val args = Bundle()
            args.putParcelable("KEY_GALLERY_SELECTION_TYPE", selectionType)
            args.putBoolean("KEY_GALLERY_REQUEST_CAMERA", requestCamera)
            // Bundle only accepts an ArrayList for string lists, so the given list is copied into
            // one.
            args.putStringArrayList("KEY_GALLERY_EXCLUDED_FOLDERS", ArrayList(excludedFolders))
            args.putParcelable("KEY_GALLERY_FACE_DETECTION_CONFIG", faceDetectionConfig)
            args.putInt("KEY_GALLERY_PAGE_COUNT", pageCount)
            // A null key here makes getRequestKey fall back to its default key.
            args.putString("KEY_REQUEST_KEY", requestKey)

            fragment.arguments = args
            return fragment
        }
    }

    /**
     * A missing arguments bundle or key gives an empty list, and any exception thrown while
     * reading also yields an empty list.
     */
    private fun getExcludedFolders(): List<String> {
        return runCatching {
            arguments?.getStringArrayList("KEY_GALLERY_EXCLUDED_FOLDERS")
        }.getOrNull()?.toList().orEmpty()
    }

    /**
     * Returns null when the config is absent, was stored as null, or cannot be unparcelled.
     */
    private fun getFaceDetectionConfig(): FaceDetectionConfig? {
        return runCatching {
            arguments?.getParcelable<FaceDetectionConfig>("KEY_GALLERY_FACE_DETECTION_CONFIG")
        }.getOrNull()
    }

    /**
     * The 50 fallback applies only when arguments is null or reading throws; with arguments
     * present but the key absent, Bundle.getInt returns 0.
     */
    private fun getPageCount(): Int {
        return runCatching {
            arguments?.getInt("KEY_GALLERY_PAGE_COUNT") ?: 50
        }.getOrDefault(50)
    }

    /**
     * Key under which finishWithResult posts both outcomes, so the caller must listen on the same
     * key, or on this fallback when newInstance got null.
     */
    private fun getRequestKey(): String {
        return arguments?.getString("KEY_REQUEST_KEY") ?: "FRAGMENT_RESULT_OBSERVE_KEY"
    }

    /**
     * False when arguments is null, the key is absent (Bundle.getBoolean default), or reading
     * throws.
     */
    private fun isCameraRequested(): Boolean {
        return runCatching {
            arguments?.getBoolean("KEY_GALLERY_REQUEST_CAMERA") ?: false
        }.getOrDefault(false)
    }

    /**
     * The launchers are field initializers, so they are registered when the fragment is
     * constructed, ahead of onCreate. Every permission prompt goes through this one, and
     * onPermissionsResult routes its result to whatever handler setPermissionRequest installed.
     */
    private val permissionLauncher = registerPermissionLauncher { result ->
        onPermissionsResult(result)
    }

    /**
     * Only a successful capture is forwarded, using the URI set before launch; a cancelled capture
     * or a null cameraUri changes nothing.
     */
    private val cameraLauncher = registerTakePictureLauncher { result ->
        if (result) {
            cameraUri?.let { galleryFragmentViewModel.onCameraResult(it) }
        }
    }

    /**
     * Receives the URIs chosen in the gallery app started from registerPickerResultListener.
     */
    private val galleryLauncher = registerSelectMediaLauncher { result ->
        onMediaItemsSelected(result)
    }

    /**
     * The URI is created on both branches before any prompt, so a later grant can go straight to
     * capture. On Android 10 or earlier the storage permissions are always requested, with camera
     * added when isCameraRequested, and the result lands in handleCameraPermissionResult. On newer
     * versions a prompt happens only when the camera is requested; otherwise the camera opens
     * directly.
     */
    private fun launchMediaPicker(layoutRoot: View) {
        if (isAndroid10OrEarlier) {
            cameraUri = galleryFragmentViewModel.createCameraPhotoUri()
            // The handler is installed before launch so that the result finds it.
            setPermissionRequest("camera", layoutRoot)

            if (isCameraRequested()) {
                permissionLauncher.launch(arrayOf(*storagePermissions, cameraPermission))
            } else {
                permissionLauncher.launch(arrayOf(*storagePermissions))
            }
        } else {
            cameraUri = galleryFragmentViewModel.createCameraPhotoUri()

            if (isCameraRequested()) {
                setPermissionRequest("camera_only", layoutRoot)
                permissionLauncher.launch(arrayOf(cameraPermission))
            } else {
                // A null URI from the view model means the camera is not opened.
                cameraUri?.let { cameraLauncher.launchCamera(context, it) }
            }
        }
    }

    /**
     * The result map is not read; grant state is checked again for the same permission set that
     * launchMediaPicker requested. The camera opens only when all of those are granted, and the
     * settings snackbar appears when any of them still needs a rationale. The two checks are
     * separate, so either action, both or neither can happen for one result.
     */
    private fun handleCameraPermissionResult(
        layoutRoot: View,
        result: Map<String, Boolean>
    ) {
        if (isCameraRequested()) {
            if (hasAllFragmentPermissions(*storagePermissions, cameraPermission)) {
                cameraUri?.let { cameraLauncher.launchCamera(context, it) }
            }

            if (anyPermissionNeedsRationale(*storagePermissions, cameraPermission)) {
                showSnackbar(
                    context = context,
                    view = layoutRoot,
                    message = R.string.permission_neverask,
                    actionMessage = R.string.settings,
                    listener = { openAppSettings(context) }
                )
            }
        } else {
            if (hasAllFragmentPermissions(*storagePermissions)) {
                cameraUri?.let { cameraLauncher.launchCamera(context, it) }
            }

            if (anyPermissionNeedsRationale(*storagePermissions)) {
                showSnackbar(
                    context = context,
                    view = layoutRoot,
                    message = R.string.permission_neverask,
                    actionMessage = R.string.settings,
                    listener = { openAppSettings(context) }
                )
            }
        }
    }

    /**
     * Same two checks as handleCameraPermissionResult but for the camera permission alone; it is
     * reached only on versions after Android 10.
     */
    private fun handleCameraOnlyPermissionResult(layoutRoot: View, result: Map<String, Boolean>) {
        if (hasAllFragmentPermissions(cameraPermission)) {
            cameraUri?.let { cameraLauncher.launchCamera(context, it) }
        }

        if (anyPermissionNeedsRationale(cameraPermission)) {
            showSnackbar(
                context = context,
                view = layoutRoot,
                message = R.string.permission_neverask,
                actionMessage = R.string.settings,
                listener = { openAppSettings(context) }
            )
        }
    }

    // Handles the result of the next permission request only once.
    private var permissionCallback: ((Map<String, Boolean>) -> Unit)? = null

    // Kind of the pending permission request, kept across recreation to rebuild the callback.
    private var pendingPermissionRequest: String? = null

    /**
     * Maps a stored request kind to its handler, capturing layoutRoot for the snackbar; a null or
     * unknown kind gives null, and onPermissionsResult then drops the result. For example, after
     * recreation with kind "gallery", onViewCreated gets back a gallery handler bound to the new
     * root view.
     */
    private fun createPermissionCallback(request: String?, layoutRoot: View): ((Map<String, Boolean>) -> Unit)? {
        return when (request) {
            "camera" -> { result: Map<String, Boolean> -> handleCameraPermissionResult(layoutRoot, result) }
            "camera_only" -> { result: Map<String, Boolean> -> handleCameraOnlyPermissionResult(layoutRoot, result) }
            "gallery" -> { result: Map<String, Boolean> -> handleGalleryPermissionResult(layoutRoot, result) }
            "storage" -> { result: Map<String, Boolean> -> handlePermissionRequestResult(layoutRoot, result) }
            else -> null
        }
    }

    /**
     * Sets both fields together so the saved kind always matches the live callback; this must
     * happen before permissionLauncher.launch.
     */
    private fun setPermissionRequest(request: String, layoutRoot: View) {
        pendingPermissionRequest = request
        permissionCallback = createPermissionCallback(request, layoutRoot)
    }

    /**
     * Both fields are cleared after the handler runs, so the handler is one-shot and a later
     * prompt launched without setPermissionRequest reaches no handler.
     */
    private fun onPermissionsResult(result: Map<String, Boolean>) {
        permissionCallback?.invoke(result)
        permissionCallback = null
        pendingPermissionRequest = null
    }

    /**
     * Once storage access is granted the app picker is shown; this handler is reached only from
     * requestGalleryPermission on Android 10 or earlier.
     */
    private fun handleGalleryPermissionResult(
        layoutRoot: View,
        result: Map<String, Boolean>
    ) {
        if (requireContext().hasAllPermissions(*storagePermissions)) {
            NativeAppPickerFragment.show(parentFragmentManager)
        }

        if (anyPermissionNeedsRationale(*storagePermissions)) {
            showSnackbar(
                context = context,
                view = layoutRoot,
                message = R.string.permission_neverask,
                actionMessage = R.string.settings,
                listener = { openAppSettings(context) }
            )
        }
    }

    /**
     * On versions after Android 10 the app picker is shown with no storage prompt.
     */
    private fun requestGalleryPermission(layoutRoot: View) {
        if (isAndroid10OrEarlier) {
            setPermissionRequest("gallery", layoutRoot)
            permissionLauncher.launch(storagePermissions)
        } else {
            NativeAppPickerFragment.show(parentFragmentManager)
        }
    }

    /**
     * Without saved state, cameraUri keeps its current value.
     */
    private fun restoreCameraUri(savedInstanceState: Bundle?) {
        savedInstanceState?.let {
            cameraUri = it.getParcelable("save_state_camera_uri")
        }
    }

    /**
     * Selection saved by onSaveInstanceState, handed to the view model factory as its initial
     * state.
     */
    private fun getSavedSelectedMediaState(savedInstanceState: Bundle?): SelectedMediaListViewState? {
        return savedInstanceState?.getParcelable("save_state_selected_media_list_state")
    }

    /**
     * A result bundle without the app entry falls back to NativeApp. The choice is stored in the
     * view model before the gallery app is launched with the view model's media type and selection
     * type.
     */
    private fun registerPickerResultListener() {
        setFragmentResultListener("PICKER_FRAGMENT_RESULT_OBSERVE_KEY") { _, bundle ->
            val selectionApp = bundle.getParcelable<GallerySelectionApp>("PICKER_FRAGMENT_RESULT_BUNDLE_KEY")
                ?: GallerySelectionApp.NativeApp
            galleryFragmentViewModel.setSelectionApp(selectionApp)
            galleryLauncher.launchGalleryApp(
                context,
                galleryFragmentViewModel.mediaType,
                galleryFragmentViewModel.selectionTypeValue,
                selectionApp
            )
        }
    }

    /**
     * Multiple always shows the toolbar, folders and selected list; Single always hides the
     * selected list and shows the toolbar and folders only when hasToolbar is true.
     */
    private fun updateSelectionViews(
        layoutToolBar: ViewGroup,
        foldersListView: FoldersListView,
        selectedMediaListView: SelectedMediaListView
    ) {
        when (val selectionType = galleryFragmentViewModel.selectionTypeValue) {
            is GallerySelectionType.Multiple -> {
                layoutToolBar.visibility = View.VISIBLE
                foldersListView.visibility = View.VISIBLE
                selectedMediaListView.visibility = View.VISIBLE
            }
            is GallerySelectionType.Single -> {
                layoutToolBar.visibility = if (selectionType.hasToolbar) View.VISIBLE else View.GONE
                foldersListView.visibility = if (selectionType.hasToolbar) View.VISIBLE else View.GONE
                selectedMediaListView.visibility = View.GONE
            }
        }
    }

    /**
     * The icon shows collapse while the folder list is showing and expand otherwise.
     */
    private fun bindFolders(
        foldersListView: FoldersListView,
        imageViewFolderExpand: ImageView,
        item: FoldersListViewState
    ) {
        foldersListView.setFolderItems(item)
        imageViewFolderExpand.setImageResource(
            if (item.isShowing) {
                R.drawable.ic_gallerylib_collapse
            } else {
                R.drawable.ic_gallerylib_expand
            }
        )
    }

    /**
     * Starts from the inflated layout's constraints via clone, replaces only the anchors named
     * here, then writes them back with applyTo. MEDIA_CONTENT_FIRST pins the actions above
     * selectedMediaListView, where the media content also ends, so the media list gets bottom
     * padding the height of the action buttons layout. ACTIONS_FIRST stacks toolbar, actions and
     * media content from top to bottom and leaves the list padding as it is.
     */
    private fun applyLayoutOrder(
        item: LayoutOrder,
        rootLayout: ConstraintLayout,
        mediaListView: MediaListView
    ) {
        when (item) {
            LayoutOrder.MEDIA_CONTENT_FIRST -> {
                ConstraintSet().apply {
                    clone(rootLayout)

                    connect(
                        R.id.layoutMainActions,
                        ConstraintSet.START,
                        ConstraintSet.PARENT_ID,
                        ConstraintSet.START,
                        0
                    )
                    connect(
                        R.id.layoutMainActions,
                        ConstraintSet.END,
                        ConstraintSet.PARENT_ID,
                        ConstraintSet.END,
                        0
                    )
                    connect(
                        R.id.layoutMainActions,
                        ConstraintSet.BOTTOM,
                        R.id.selectedMediaListView,
                        ConstraintSet.TOP,
                        0
                    )

                    // The gap between the toolbar and the media content exists only in this order.
                    val topToBottomPaddingMediaContent =
                        resources.getDimensionPixelOffset(R.dimen.gallerylib_view_padding_16dp)

                    connect(
                        R.id.layoutMediaContent,
                        ConstraintSet.START,
                        ConstraintSet.PARENT_ID,
                        ConstraintSet.START,
                        0
                    )
                    connect(
                        R.id.layoutMediaContent,
                        ConstraintSet.END,
                        ConstraintSet.PARENT_ID,
                        ConstraintSet.END,
                        0
                    )
                    connect(
                        R.id.layoutMediaContent,
                        ConstraintSet.TOP,
                        R.id.layoutToolBar,
                        ConstraintSet.BOTTOM,
                        topToBottomPaddingMediaContent
                    )
                    connect(
                        R.id.layoutMediaContent,
                        ConstraintSet.BOTTOM,
                        R.id.selectedMediaListView,
                        ConstraintSet.TOP,
                        0
                    )

                    applyTo(rootLayout)
                }

                // The padding matches the band the actions take at the bottom of the media area,
                // so the last rows can scroll clear of them.
                mediaListView.setBottomPaddingRes(R.dimen.gallerylib_action_buttons_layout_height)
            }
            LayoutOrder.ACTIONS_FIRST -> {
                ConstraintSet().apply {
                    clone(rootLayout)

                    connect(
                        R.id.layoutMainActions,
                        ConstraintSet.START,
                        ConstraintSet.PARENT_ID,
                        ConstraintSet.START,
                        0
                    )
                    connect(
                        R.id.layoutMainActions,
                        ConstraintSet.END,
                        ConstraintSet.PARENT_ID,
                        ConstraintSet.END,
                        0
                    )
                    connect(
                        R.id.layoutMainActions,
                        ConstraintSet.TOP,
                        R.id.layoutToolBar,
                        ConstraintSet.BOTTOM,
                        0
                    )

                    connect(
                        R.id.layoutMediaContent,
                        ConstraintSet.START,
                        ConstraintSet.PARENT_ID,
                        ConstraintSet.START,
                        0
                    )
                    connect(
                        R.id.layoutMediaContent,
                        ConstraintSet.END,
                        ConstraintSet.PARENT_ID,
                        ConstraintSet.END,
                        0
                    )
                    // Media content starts directly below the actions, with no gap.
                    connect(
                        R.id.layoutMediaContent,
                        ConstraintSet.TOP,
                        R.id.layoutMainActions,
                        ConstraintSet.BOTTOM,
                        0
                    )
                    connect(
                        R.id.layoutMediaContent,
                        ConstraintSet.BOTTOM,
                        R.id.selectedMediaListView,
                        ConstraintSet.TOP,
                        0
                    )

                    applyTo(rootLayout)
                }
            }
        }
    }

    /**
     * The saved request kind is restored here, but its callback is rebuilt in onViewCreated,
     * because the handlers need the root view.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        restoreCameraUri(savedInstanceState)
        pendingPermissionRequest = savedInstanceState?.getString("save_state_permission_request")
        // The factory is used only when no view model of this class exists for this fragment yet;
        // after a configuration change the existing one is returned, and these arguments and saved
        // state are not applied again.
        galleryFragmentViewModel = ViewModelProvider(
            this,
            ViewModelProvider.Factory.from(
                GalleryFragmentViewModel.createViewModelFactory(
                    initialState = getSavedSelectedMediaState(savedInstanceState),
                    gallerySelectionType = getSelectionType(),
                    excludedFolders = getExcludedFolders(),
                    faceDetection = getFaceDetectionConfig(),
                    pageSize = getPageCount()
                )
            )
        ).get(GalleryFragmentViewModel::class.java)

        // Registered once per instance, before any view exists, so the picker's choice can arrive
        // while the view is being rebuilt.
        registerPickerResultListener()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (savedInstanceState == null) {
            // Gallery-viewed analytics fire only on first creation, not when the view is rebuilt
            // from saved state.
            sendGalleryViewed()
        }
        return inflater.inflate(R.layout.fragment_gallery_lib, container,false)
    }

    /**
     * Cancel first closes an open folder list; only a tap made while folders are hidden ends the
     * screen with Cancelled.
     */
    private fun onCancelClick(view: View) {
        if (galleryFragmentViewModel.isFoldersVisible) {
            galleryFragmentViewModel.toggleFoldersVisibility()
        } else {
            finishWithResult(GalleryFragmentResult.Cancelled)
        }
    }

    /**
     * A full multiple selection blocks the camera and shows the max count; for example, maxCount
     * 10 puts "10" into the message.
     */
    private fun onCameraClick(layoutRoot: View) {
        if (galleryFragmentViewModel.isMultipleSelectionFull) {
            requireActivity().showToast(
                resources.getString(
                    R.string.gallerylib_message_select_max,
                    galleryFragmentViewModel.maxCount.toString()
                )
            )
        } else {
            launchMediaPicker(layoutRoot)
        }
    }

    /**
     * Same max-count guard as the camera, placed before any storage prompt or app picker.
     */
    private fun onGalleryClick(layoutRoot: View) {
        if (galleryFragmentViewModel.isMultipleSelectionFull) {
            requireActivity().showToast(
                resources.getString(
                    R.string.gallerylib_message_select_max,
                    galleryFragmentViewModel.maxCount.toString()
                )
            )
        } else {
            requestGalleryPermission(layoutRoot)
        }
    }

    /**
     * No request kind is set, so this result reaches no handler; the new grant state is picked up
     * by onResume when the fragment resumes after the prompt.
     */
    private fun onPartialAccessClick(view: View) {
        permissionLauncher.launch(storagePermissions)
    }

    private fun onFolderNameClick(view: View) {
        galleryFragmentViewModel.toggleFoldersVisibility()
    }

    private fun onFolderSelected(item: FolderItem) {
        galleryFragmentViewModel.onFolderSelected(item)
    }

    /**
     * An item that isMediaSelectable marks (already added, no duplicates allowed) is deselected,
     * and a full selection shows the max-count toast. Any other item is added.
     */
    private fun onMediaSelected(item: MediaListItemViewState) {
        if (galleryFragmentViewModel.isMediaSelectable(item)) {
            galleryFragmentViewModel.onSelectedItemDeselected(item)
        } else if (galleryFragmentViewModel.isMultipleSelectionFull) {
            requireActivity().showToast(
                resources.getString(
                    R.string.gallerylib_message_select_max,
                    galleryFragmentViewModel.maxCount.toString()
                )
            )
        } else {
            galleryFragmentViewModel.onMediaItemSelected(item)
            // Logged only on the path where an item is actually added.
            PremiumHelperFacade.logEvent(
                requireActivity(),
                "com.example.art_filter",
                PHEventName.IMAGE_SELECTED
            )
        }
    }

    private fun onSelectedMediaRemoved(item: SelectedMediaItemViewState) {
        galleryFragmentViewModel.onSelectedItemRemoved(item)
    }

    /**
     * isSelectionFull gates completion; otherwise the toast names minCount, for example "2" when
     * minCount is 2.
     */
    private fun onMultiSelectionApply() {
        if (galleryFragmentViewModel.isSelectionFull) {
            galleryFragmentViewModel.onMultipleMediaSelectionCompleted()
        } else {
            requireActivity().showToast(
                resources.getString(
                    R.string.gallerylib_message_select_at_least,
                    galleryFragmentViewModel.minCount.toString()
                )
            )
        }
    }

    /**
     * When permission is permanently denied the app settings open instead, since the system would
     * not show the prompt again; otherwise the "storage" handler is installed before prompting.
     */
    private fun onPermissionActionClick(layoutRoot: View) {
        if (galleryFragmentViewModel.isPermissionPermanentlyDenied) {
            openAppSettings(requireContext())
        } else {
            setPermissionRequest("storage", layoutRoot)
            permissionLauncher.launch(storagePermissions)
        }
    }

    /**
     * A needed rationale marks the request in the view model and offers app settings through the
     * snackbar; otherwise the current storage permission state is pushed straight to the view
     * model, which is skipped when context is null because the fragment is detached.
     */
    private fun handlePermissionRequestResult(
        layoutRoot: View,
        result: Map<String, Boolean>
    ) {
        val isShouldShowSnackBar = anyPermissionNeedsRationale(*storagePermissions)

        if (isShouldShowSnackBar) {
            galleryFragmentViewModel.requestPermission()

            showSnackbar(
                context = context,
                view = layoutRoot,
                message = R.string.permission_neverask,
                actionMessage = R.string.settings,
                listener = { openAppSettings(context) }
            )
        } else {
            context?.let { context ->
                galleryFragmentViewModel.onStoragePermissionChanged(context.storagePermissionState)
            }
        }
    }

    /**
     * Falls back to Single() when the argument is absent or cannot be read.
     */
    private fun getSelectionType(): GallerySelectionType {
        return runCatching {
            arguments?.getParcelable<GallerySelectionType>("KEY_GALLERY_SELECTION_TYPE")
        }.getOrNull() ?: GallerySelectionType.Single()
    }

    /**
     * The toast reports how many URIs exceed the limit, for example "3" when three are over it,
     * and nothing is shown for zero. The whole list is still passed on to onNativeGalleryResult.
     */
    private fun onMediaItemsSelected(result: List<Uri>) {
        val eliminatedItemCount = galleryFragmentViewModel.getExceedingUriCount(result)

        if (eliminatedItemCount > 0) {
            requireActivity().showToast(
                resources.getString(R.string.gallerylib_message_items_eliminated, eliminatedItemCount.toString()),
                1
            )
        }
        galleryFragmentViewModel.onNativeGalleryResult(result)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Restored in onCreate and turned back into a callback in onViewCreated.
        outState.putString("save_state_permission_request", pendingPermissionRequest)
        // Camera URI and current selection are saved so that a recreated instance can complete a
        // pending capture and restore the selected list.
        outState.putParcelable("save_state_camera_uri", cameraUri)
        outState.putParcelable("save_state_selected_media_list_state", galleryFragmentViewModel.currentMediaListState)
    }

    /**
     * Views are looked up on each view creation, so every listener, permission handler and
     * observer is bound to the current view hierarchy.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val rootLayout = view.findViewById<ConstraintLayout>(R.id.layoutRoot)
        val layoutToolBar = view.findViewById<ViewGroup>(R.id.layoutToolBar)
        val layoutLoading = view.findViewById<ViewGroup>(R.id.layoutLoading)
        val foldersListView = view.findViewById<FoldersListView>(R.id.foldersListView)
        val selectedMediaListView = view.findViewById<SelectedMediaListView>(R.id.selectedMediaListView)
        val textViewFolderName = view.findViewById<TextView>(R.id.textViewFolderName)
        val layoutFolderName = view.findViewById<ViewGroup>(R.id.layoutFolderName)
        val imageViewFolderExpand = view.findViewById<ImageView>(R.id.imageViewFolderExpand)
        val imageViewCancel = view.findViewById<ImageView>(R.id.imageViewCancel)
        val layoutMainActions = view.findViewById<ViewGroup>(R.id.layoutMainActions)
        val layoutGallery = layoutMainActions.findViewById<ViewGroup>(R.id.layoutGallery)
        val layoutCamera = layoutMainActions.findViewById<ViewGroup>(R.id.layoutCamera)
        val layoutMediaContent = view.findViewById<ViewGroup>(R.id.layoutMediaContent)
        val permissionRequiredView = layoutMediaContent.findViewById<PermissionRequiredView>(R.id.permissionRequiredView)
        val layoutPartialAccessMessage =
            layoutMediaContent.findViewById<ViewGroup>(R.id.layoutPartialAccessMessage)
        val mediaListView = layoutMediaContent.findViewById<MediaListView>(R.id.mediaListView)

        // Layout order and selection visibility are set once per view creation; they are not
        // observed for later changes.
        applyLayoutOrder(
            item = galleryFragmentViewModel.layoutOrder,
            rootLayout = rootLayout,
            mediaListView = mediaListView
        )

        updateSelectionViews(layoutToolBar, foldersListView, selectedMediaListView)

        imageViewCancel.setOnClickListener(this::onCancelClick)
        layoutCamera.setOnClickListener { onCameraClick(rootLayout) }
        layoutGallery.setOnClickListener { onGalleryClick(rootLayout) }
        layoutPartialAccessMessage.setOnClickListener(this::onPartialAccessClick)
        layoutFolderName.setOnClickListener(this::onFolderNameClick)
        foldersListView.setOnItemSelectedListener(this::onFolderSelected)
        mediaListView.setOnItemSelectedListener(this::onMediaSelected)
        selectedMediaListView.setOnItemRemoveClicked(this::onSelectedMediaRemoved)
        selectedMediaListView.setOnApplyMultiSelectionListener(this::onMultiSelectionApply)
        permissionRequiredView.setOnActionClicked { onPermissionActionClick(rootLayout) }
        // Rebuilds the handler for a prompt that was still pending when the previous view or
        // instance went away, bound to this view's root.
        permissionCallback = createPermissionCallback(pendingPermissionRequest, rootLayout)

        // Both flows are collected only while the view is resumed: collection stops on pause and
        // restarts on resume, and collectLatest cancels work on a value as soon as a newer one
        // arrives.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                galleryFragmentViewModel.mediaItems.collectLatest { items ->
                    mediaListView.submitPagingData(items)
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                galleryFragmentViewModel.mediaListState.collectLatest { items ->
                    selectedMediaListView.setMediaItems(items)
                }
            }
        }

        galleryFragmentViewModel.foldersState.observe(viewLifecycleOwner) { item ->
            bindFolders(foldersListView, imageViewFolderExpand, item)
        }

        galleryFragmentViewModel.selectedFolder.observe(viewLifecycleOwner) { item ->
            textViewFolderName.text = item.folder.name
        }

        // LiveData replays its last value to each new observer, so the Result is reset before
        // finishing; otherwise a recreated view would finish again with the same result.
        galleryFragmentViewModel.result.observe(viewLifecycleOwner) { item ->
            when (item) {
                is GalleryResultState.Result -> {
                    layoutLoading.visibility = View.GONE
                    galleryFragmentViewModel.resetResult()
                    finishWithResult(item.result)
                }
                GalleryResultState.Idle -> {
                    // ignore
                }
                GalleryResultState.Loading -> {
                    // The loading overlay stays visible until a Result arrives and hides it.
                    layoutLoading.visibility = View.VISIBLE
                }
            }
        }

        // One permission state drives the partial access banner, the folder name header and the
        // permission required view together.
        galleryFragmentViewModel.permissionState.observe(viewLifecycleOwner) { item ->
            layoutPartialAccessMessage.visibility = if (item.isPartialAccessVisible()) {
                View.VISIBLE
            } else {
                View.GONE
            }

            layoutFolderName.visibility = if (item.isContentVisible()) {
                View.VISIBLE
            } else {
                View.GONE
            }

            permissionRequiredView.setPermissionState(item)
        }
    }

    /**
     * Storage permission is re-read on every resume, which catches changes made outside the
     * fragment, such as in system settings or in a permission prompt.
     */
    override fun onResume() {
        super.onResume()

        context?.let { context ->
            galleryFragmentViewModel.onStoragePermissionChanged(context.storagePermissionState)
        }
    }

    /**
     * Both outcomes use the same bundle key under getRequestKey(). Only Selected sends the media
     * result analytics and flushes EventBox before the result is posted.
     */
    private fun finishWithResult(item: GalleryFragmentResult) {
        when (item) {
            GalleryFragmentResult.Cancelled -> {
                setFragmentResult(
                    requestKey = getRequestKey(),
                    result = Bundle().also { it.putParcelable("FRAGMENT_RESULT_BUNDLE_KEY", item) }
                )
            }
            is GalleryFragmentResult.Selected -> {
                sendMediaResult(item)
                EventBox.flush()
                setFragmentResult(
                    requestKey = getRequestKey(),
                    result = Bundle().also { it.putParcelable("FRAGMENT_RESULT_BUNDLE_KEY", item) }
                )
            }
        }
    }
}
