/*
 * Runs the portrait editing screen. It inflates a data-bound layout, connects the controller view
 * (segmentation tabs, portrait list and colour picker) to a PortraitEditViewModel and a
 * PortraitMainViewModel, and pushes segmentation results from the main view model's repository
 * into the overlay view. The host registers callbacks with the set...Listener methods and gets
 * Done results, crop and save requests, back decisions and errors through them. Choices the user
 * makes are written into a parcelable saved state, which is compared with a default snapshot
 * whenever back is pressed. The lifecycle sets the order: onCreate restores state and arguments,
 * onViewCreated binds the view listeners, onActivityCreated creates the view models and
 * subscribes, and onDestroy disposes the Rx subscriptions and pending handler posts.
 */
package com.elvalia.portraitlib

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.RectF
import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import com.elvalia.maskeditlib.ui.MaskEditFragmentRequestData
import com.elvalia.maskeditlib.ui.MaskEditFragmentResultData
import com.elvalia.maskeditlib.ui.view.data.BrushType
import com.elvalia.opencvlib.OpenCVLib
import com.elvalia.portraitlib.util.onboarding.OnBoardType
import com.elvalia.portraitlib.view.main.model.Origin
import com.elvalia.portraitlib.view.portrait.japper.PortraitColor
import com.elvalia.portraitlib.view.portrait.selection.portrait.ImagePortraitSelectionView

import app.databinding.PortraitActivityBinding

import net.elvalia.analyticslib.eventbox.EventBox

import analytics.PortraitEvents

import app.resource.Resource

import app.ui.visible
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import ui.portrait.list.PortraitItemViewState

import segmentation2.SegmentationResult

import belvitor.SelectedPortraitItem
import belvitor.PortraitItemState

import contract.EditFragmentContract

import app.portrait.ImagePortraitViewState
import app.portrait.PortraitEditViewModel
import app.portrait.PortraitEditViewModelFactory

import kotlin.collections.emptyList
import kotlin.collections.getOrNull

class PortraitEditFragment : Fragment(), EditFragmentContract {

  /**
   * Assigned in initViewModels during onActivityCreated. observeViewModels reads it, so it must
   * not run before that point.
   */
  private lateinit var imagePortraitViewModel: PortraitEditViewModel
  lateinit var binding: PortraitActivityBinding

  /**
   * Stays null until initViewModels. observeEditState and initViewModels cast it with `as`, which
   * throws while it is still null.
   */
  private var mainViewModel: PortraitMainViewModel? = null

  /**
   * Host callbacks. Each one is optional, and the invoke sites skip it when it is null.
   */
  private var onResultListener: ((PortraitEditResult) -> Unit)? = null
  private var onBackListener: ((Boolean) -> Unit)? = null
  private var onErrorListener: ((Throwable) -> Unit)? = null

  /**
   * Supplied by the host through setMaskBitmap. onActivityCreated passes it to
   * mainViewModel.setBitmap, so it only has an effect when set before that point.
   */
  private var maskBitmap: Bitmap? = null
  /**
   * Kept apart from compositeDisposable so that every Done press can cancel the previous result
   * subscription on its own.
   */
  private var resultDisposable: Disposable? = null
  private val compositeDisposable = CompositeDisposable()
  /**
   * Set once a result or error has been delivered, or when back is pressed with no changes. After
   * that, handleKeyEvent returns false so the back key falls through to default handling.
   */
  private var resultDelivered = false
  /**
   * The default is replaced in onCreate by the tab config passed to newInstance.
   */
  private var tabConfig: PortraitSegmentationTabConfig = PortraitSegmentationTabConfig.createDefault()
  /**
   * The latest Success from the result stream. onCropClick does nothing while this is null.
   */
  private var lastEditState: SegmentationResult.Success? = null
  /**
   * Handler() binds to the Looper of the thread that constructs the fragment. Every post is
   * cleared in onDestroy.
   */
  private val handler = Handler()
  /**
   * The default is "mask_" plus the current epoch millis. onViewCreated replaces it with the saved
   * key, so a recreated fragment hands the same key to setBitmap.
   */
  private var maskBitmapFileKey = "mask_${System.currentTimeMillis()}"
  /**
   * Brush settings and drawing history from the mask editor. It is saved without its bitmap but
   * with its mask path, which loadMaskBitmap reads.
   */
  private var maskEditResultData: MaskEditFragmentResultData? = null

  /**
   * Changed by colour, segmentation and portrait selection, and compared with initialSavedState to
   * decide whether back reports changes.
   */
  private var savedState: ImagePortraitEditFragmentSavedState =
    ImagePortraitEditFragmentSavedState.createDefault()
  /**
   * Always a fresh default created in onCreate, even after a restore, so the change check compares
   * against defaults and not against the restored state.
   */
  private lateinit var initialSavedState: ImagePortraitEditFragmentSavedState

  private var onSaveListener: ((PortraitSaveRequest) -> Unit)? = null
  private var onCropListener: ((RectF, Bitmap) -> Unit)? = null

  companion object {
    /**
     * onCreate reads both arguments back with non-null casts, so a fragment created without this
     * factory throws in onCreate.
     */
    fun newInstance(
      portraitSegmentationType: PortraitSegmentationType,
      portraitTabConfig: PortraitSegmentationTabConfig
    ): PortraitEditFragment {
      val portraitEditFragment = PortraitEditFragment()
      val bundle = Bundle()
      bundle.putSerializable("KEY_BUNDLE_TYPE", portraitSegmentationType)
      bundle.putSerializable("KEY_BUNDLE_TAB_CONFIG", portraitTabConfig)
      portraitEditFragment.arguments = bundle
      return portraitEditFragment
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    // On a restore, the parcelled state is used, falling back to a default when it is missing. On
    // a fresh start, the default is kept and only its segmentation type is taken from the
    // arguments.
    savedState = savedInstanceState?.let {
      it.getParcelable<ImagePortraitEditFragmentSavedState>("KEY_FRAGMENT_SAVED_STATE") ?: ImagePortraitEditFragmentSavedState.createDefault()
    } ?: savedState.apply {
      segmentationType = arguments?.getSerializable("KEY_BUNDLE_TYPE") as PortraitSegmentationType
    }

    savedInstanceState?.getParcelable<MaskEditFragmentResultData>("KEY_MASK_EDIT_RESULT_DATA")
      ?.let {
        maskEditResultData = it
      }

    initialSavedState = ImagePortraitEditFragmentSavedState.createDefault()
    // The cast to a non-null type throws if the argument is missing.
    tabConfig = arguments?.getSerializable("KEY_BUNDLE_TAB_CONFIG") as PortraitSegmentationTabConfig
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {

    // Inflated unattached (false) because the fragment returns the root itself and the container
    // attaches it.
    binding = DataBindingUtil.inflate(
      LayoutInflater.from(context), R.layout.fragment_portrait_edit, container, false
    )

    // The root must be focusable and focused to receive key events. The key listener itself is
    // attached 300 ms later through the handler.
    return binding.root.apply {
      isFocusableInTouchMode = true
      requestFocus()

      scheduleSetKeyListener()
    }
  }

  override fun onDestroy() {
    compositeDisposable.dispose()
    resultDisposable?.dispose()
    // A null token removes every pending callback and message, including delayed key-listener
    // posts that would otherwise touch the binding after destroy.
    handler.removeCallbacksAndMessages(null)
    super.onDestroy()
  }

  /**
   * Hidden fragments stop intercepting the back key. On reshow the root regains focus and the
   * listener is reattached, again after the 300 ms delay.
   */
  override fun onHiddenChanged(hidden: Boolean) {
    super.onHiddenChanged(hidden)
    if (hidden) {
      scheduleRemoveKeyListener()
    } else {
      binding.root.apply {
        isFocusableInTouchMode = true
        requestFocus()
        scheduleSetKeyListener()
      }
    }
  }

  override fun onSaveInstanceState(outState: Bundle) {
    outState.putString("KEY_PICTURE_PATH", mainViewModel?.currentFilePath)
    outState.putString("KEY_MASK_BITMAP_FILE_KEY", maskBitmapFileKey)
    outState.putParcelable("KEY_FRAGMENT_SAVED_STATE", savedState)
    // The edited mask bitmap is not kept in the saved state
    outState.putParcelable("KEY_MASK_EDIT_RESULT_DATA", maskEditResultData?.copy(maskBitmap = null))
    super.onSaveInstanceState(outState)
  }

  /**
   * Both schedulers post on the same handler with the same delay, so a quick hide followed by a
   * show runs remove and then set, in that order.
   */
  private fun scheduleSetKeyListener() {
    handler.postDelayed({ setKeyListener(this) }, 300)
  }

  private fun scheduleRemoveKeyListener() {
    handler.postDelayed({ removeKeyListener(this) }, 300)
  }

  private fun removeKeyListener(fragment: PortraitEditFragment) {
    fragment.binding.root.setOnKeyListener(null)
  }

  private fun setKeyListener(fragment: PortraitEditFragment) {
    fragment.binding.root.setOnKeyListener { _, keyCode, event ->
      handleKeyEvent(fragment, keyCode, event)
    }
  }

  /**
   * Only back key-down events are handled, and both up events and other keys return false. The
   * checks run in priority order: an open detail view is closed, a delivered result lets the key
   * through, and otherwise the back listener is told whether savedState differs from the initial
   * snapshot.
   */
  private fun handleKeyEvent(fragment: PortraitEditFragment, keyCode: Int, event: KeyEvent): Boolean {
    if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
      when {
        fragment.binding.portraitControllerView.isDetailViewOpened() -> {
          fragment.binding.portraitControllerView.closeDetailView()
        }
        fragment.resultDelivered -> return false
        // For example, after picking a colour, savedState.portraitColor has been changed, and when
        // isSame reports a difference the listener receives true.
        !fragment.savedState.isSame(fragment.initialSavedState) -> {
          fragment.onBackListener?.invoke(true)
        }
        else -> fragment.onBackListener?.invoke(false)
      }
      return true
    } else return false
  }

  /**
   * The selection and segmentation listeners are registered before setupInitialState. The bound
   * view states start from null resources until results arrive.
   */
  @SuppressLint("CheckResult")
  override fun onViewCreated(
    view: View,
    savedInstanceState: Bundle?
  ) {
    super.onViewCreated(view, savedInstanceState)

    setupSegmentationListeners()
    setupPortraitSelection()
    setupColorSelection()

    binding.apply {
      setControllerViewModel(PortraitSaveViewState(null))
      setPreviewViewModel(PortraitCropBitmapCreateViewState(null))
      portraitControllerView.setupInitialState(savedState.segmentationType, tabConfig)
    }

    updateSegmentationType(savedState.segmentationType)

    // Runs before onActivityCreated, so the restored key is in place when setBitmap receives
    // maskBitmapFileKey.
    savedInstanceState?.getString("KEY_MASK_BITMAP_FILE_KEY")?.let {
      maskBitmapFileKey = it
    }

    binding.setPortraitViewModel(SegmentationLoadingViewState.createInitial())

    binding.apply {
      layoutOptionOne.setOnClickListener { onDoneClick(this@PortraitEditFragment, it) }
      imageViewAction1.setOnClickListener { onApplyClick(this@PortraitEditFragment, it) }
      imageViewAction2.setOnClickListener { onCropClick(this@PortraitEditFragment, it) }
      imageViewBack.setOnClickListener { onBackClick(this@PortraitEditFragment, it) }
    }
  }

  /**
   * The view models must exist before the observe calls. setBitmap runs last, after every
   * subscription is registered.
   */
  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)
    initViewModels()
    observeViewModels()
    observeEditState()
    // On first creation there is no saved picture path, so null is passed.
    mainViewModel?.setBitmap(maskBitmap, savedInstanceState?.getString("KEY_PICTURE_PATH"), maskBitmapFileKey)
  }

  /**
   * Unlike the back-key path, this skips the detail-view and resultDelivered checks. When nothing
   * changed it marks the result as delivered, so later back-key presses fall through.
   */
  private fun onBackClick(fragment: PortraitEditFragment, it: View) {
    if (!fragment.savedState.isSame(fragment.initialSavedState)) {
      fragment.onBackListener?.invoke(true)
    } else {
      fragment.resultDelivered = true
      fragment.onBackListener?.invoke(false)
    }
  }

  fun setOnResultListener(onResultListener: ((PortraitEditResult) -> Unit)?) {
    this.onResultListener = onResultListener
  }

  fun setMaskBitmap(maskBitmap: Bitmap?) {
    this.maskBitmap = maskBitmap
  }

  fun setOnBackListener(onBackListener: ((Boolean) -> Unit)?) {
    this.onBackListener = onBackListener
  }

  /**
   * Until the overlay has been laid out, or while a layout is pending, the rect is held by a
   * one-shot layout listener that removes itself and then applies the rect. Otherwise it is
   * applied at once.
   */
  fun setCropRect(croppedRect: RectF) {
    if (!binding.overlayView.isLaidOut || binding.overlayView.isLayoutRequested) {
      binding.overlayView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
        override fun onLayoutChange(
          v: View?,
          left: Int,
          top: Int,
          right: Int,
          bottom: Int,
          oldLeft: Int,
          oldTop: Int,
          oldRight: Int,
          oldBottom: Int
        ) {
          v?.removeOnLayoutChangeListener(this)
          binding.overlayView.setCropRect(croppedRect)
        }
      })
    } else {
      binding.overlayView.setCropRect(croppedRect)
    }
  }

  fun setOnErrorListener(onErrorListener: ((Throwable) -> Unit)?) {
    this.onErrorListener = onErrorListener
  }

  /**
   * The data is stored before the bitmap is applied, so onCropClick and onSaveInstanceState see it
   * even while the overlay update is deferred to the next layout.
   */
  fun setMaskEditResultData(maskEditFragmentResultData: MaskEditFragmentResultData) {
    this.maskEditResultData = maskEditFragmentResultData
    if (!binding.overlayView.isLaidOut || binding.overlayView.isLayoutRequested) {
      binding.overlayView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
        override fun onLayoutChange(
          v: View?,
          left: Int,
          top: Int,
          right: Int,
          bottom: Int,
          oldLeft: Int,
          oldTop: Int,
          oldRight: Int,
          oldBottom: Int
        ) {
          v?.removeOnLayoutChangeListener(this)
          binding.overlayView.setEditedMaskBitmap(maskEditFragmentResultData.maskBitmap)
        }
      })
    } else {
      binding.overlayView.setEditedMaskBitmap(maskEditFragmentResultData.maskBitmap)
    }
  }

  fun setOnCropListener(t: ((RectF, Bitmap) -> Unit)?) {
    onCropListener = t
  }

  fun setOnSaveListener(t: ((PortraitSaveRequest) -> Unit)?) {
    onSaveListener = t
  }

  /**
   * Returns null when no edited mask path is stored. The first decode only reads the bounds to
   * size the ALPHA_8 target. A zero or negative (-1 from an unreadable file) width or height
   * also gives null.
   */
  private fun loadMaskBitmap(): Bitmap? {
    return maskEditResultData?.maskPath?.let { filePath ->
      val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
      BitmapFactory.decodeFile(filePath, options)
      val width = options.outWidth
      val height = options.outHeight
      if (width > 0 && height > 0) {
        Bitmap.createBitmap(width, height, Bitmap.Config.ALPHA_8).apply {
          // Fills the freshly sized ALPHA_8 bitmap in place from the same file.
          OpenCVLib.readBitmapFromFile(filePath, this)
        }
      } else {
        null
      }
    }
  }

  /**
   * The stream is subscribed on the io scheduler and observed on the main thread. A Success
   * replaces the image and raw mask, then overrides the mask with the edited one when
   * loadMaskBitmap finds a stored file. An Error goes to the error listener and skips the
   * view-state update. Every other state only refreshes the bound loading view state.
   */
  private fun observeEditState() {
    compositeDisposable.add(
      (mainViewModel as PortraitMainViewModel).bitmapSaverRepository.resultStream
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe { editState ->
          when (editState) {
            is SegmentationResult.Success -> {
              lastEditState = editState
              binding.overlayView.setImageBitmap(editState.originalBitmap)
              binding.overlayView.setRawMaskBitmap(lastEditState?.segmentedBitmap)

              loadMaskBitmap()?.let { binding.overlayView.setRawMaskBitmap(it) }
            }

            is SegmentationResult.Error -> {
              onErrorListener?.invoke(editState.throwable)
              return@subscribe
            }

            else -> {}
          }

          binding.setPortraitViewModel(
            SegmentationLoadingViewState(editState, mainViewModel?.segmentationTypeOrNull)
          )
          binding.executePendingBindings()
        }
    )
  }

  private fun onDoneClick(
    fragment: PortraitEditFragment,
    it: View
  ) {
    fragment.observeResultBitmap()
  }

  private fun onApplyClick(
    fragment: PortraitEditFragment,
    it: View
  ) {
    fragment.processSourceBitmap()
  }

  private fun onCropClick(
    fragment: PortraitEditFragment,
    it: View
  ) {
    // Needs both a segmentation Success and a save listener, and otherwise does nothing. Without
    // earlier mask-edit data the request defaults to BrushType.CLEAR, a brush percent of 0.3 and
    // empty draw and redo histories.
    if (fragment.lastEditState == null) return
    val saveListener = fragment.onSaveListener ?: return
    val portraitDataModel = MaskEditFragmentRequestData(
      fragment.mainViewModel?.currentFilePath,
      fragment.lastEditState?.maskFilePath,
      fragment.maskEditResultData?.brushType ?: BrushType.CLEAR,
      fragment.maskEditResultData?.brushPercent ?: 0.3f,
      fragment.maskEditResultData?.currentDrawingDataList ?: emptyList(),
      fragment.maskEditResultData?.currentRedoDrawingDataList ?: emptyList()
    )
    val portraitSaveButtonClickResult = PortraitSaveRequest(
      portraitDataModel,
      fragment.mainViewModel?.currentBitmap,
      fragment.lastEditState?.segmentedBitmap
    )
    saveListener(portraitSaveButtonClickResult)
  }

  /**
   * The main view model is scoped to this fragment through AndroidViewModelFactory, and it gets
   * the saved segmentation type right away. The edit view model is built on the main view model's
   * repository and the current savedState.
   */
  private fun initViewModels() {
    mainViewModel = ViewModelProvider(
      this,
      ViewModelProvider.AndroidViewModelFactory.getInstance(requireActivity().application)
    ).get(PortraitMainViewModel::class.java)
      .apply {
        setSegmentationType(savedState.segmentationType)
      }

    val segmentationDataProvider = (mainViewModel as PortraitMainViewModel).bitmapSaverRepository

    imagePortraitViewModel = ViewModelProvider(
      this,
      PortraitEditViewModelFactory(
        segmentationDataProvider,
        savedState,
        requireActivity().application
      )
    ).get(PortraitEditViewModel::class.java)
  }

  /**
   * Observers are bound to viewLifecycleOwner, so they stop when the view is destroyed.
   * FunctionObserver adapts each lambda to Observer.
   */
  fun observeViewModels() {
    imagePortraitViewModel.run {
      getPortraitListLiveData().observe(
        viewLifecycleOwner,
        FunctionObserver {
          submitPortraitList(this@PortraitEditFragment, it)
        }
      )

      getSelectionChangeLiveData().observe(
        viewLifecycleOwner,
        FunctionObserver {
          onPortraitSelectionState(this@PortraitEditFragment, it)
        }
      )
      getSelectedItemLiveData().observe(
        viewLifecycleOwner,
        FunctionObserver {
          onPortraitLoadState(this@PortraitEditFragment, it)
        }
      )
    }
  }

  fun setupPortraitSelection() {
    // A tap on a portrait item resets the colour picker and then forwards the position and item to
    // the edit view model.
    binding.portraitControllerView.getImagePortraitSelectionView().addItemClickedListener { position, itemViewState ->
      onPortraitItemSelected(this@PortraitEditFragment, position, itemViewState)
    }
  }

  fun setupColorSelection() {
    binding.portraitControllerView.getColorSelectionView().onColorChanged = {
      onPortraitColorSelected(this@PortraitEditFragment, it)
    }
  }

  /**
   * Selected and reselected take different paths. A selection updates the main view model, the
   * controller, the overlay, the onboarding, the saved state and the overlay binding. A
   * reselection only updates the saved state and the overlay's type. isUser is ignored in both.
   */
  fun setupSegmentationListeners() {
    binding.portraitControllerView.apply {
      setSegmentationTypeSelectedListener { segmentationType: PortraitSegmentationType, isUser: Boolean ->
        onSegmentationSelected(
          this@PortraitEditFragment,
          segmentationType,
          isUser
        )
      }
      setSegmentationTypeReselectedListener { segmentationType: PortraitSegmentationType, isUser: Boolean ->
        onSegmentationReselected(
          this@PortraitEditFragment,
          segmentationType,
          isUser
        )
      }
    }
  }

  /**
   * The Done option is disabled and a loading preview is shown before subscribing. Both the result
   * path and the error path re-enable the button.
   */
  private fun processSourceBitmap() {
    setButtonsEnabled(false)
    binding.setPreviewViewModel(PortraitCropBitmapCreateViewState(Resource.loading(null)))
    binding.executePendingBindings()

    compositeDisposable.add(
      binding.overlayView.sourceBitmap
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(
          {
            onProcessResult(this@PortraitEditFragment, it)
          },
          {
            onProcessError(this@PortraitEditFragment, it)
          })
    )
  }

  /**
   * Only layoutOptionOne (Done) is toggled. The apply, crop and back image views stay active.
   */
  fun setButtonsEnabled(isEnabled: Boolean) {
    binding.layoutOptionOne.isClickable = isEnabled
    binding.layoutOptionOne.isEnabled = isEnabled
  }

  /**
   * The analytics events are sent first. Disposing the earlier subscription keeps repeated Done
   * presses from delivering two results. The loading state and layoutOptionThree are shown before
   * the overlay produces the bitmap.
   */
  private fun observeResultBitmap() {
    sendSelectedPortraitEvent()
    resultDisposable?.dispose()

    binding.setControllerViewModel(PortraitSaveViewState(Resource.loading(null)))
    binding.executePendingBindings()

    binding.layoutOptionThree.visible()

    resultDisposable = binding.overlayView.resultBitmapObservable
      .subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe(
        {
          onResultBitmap(this@PortraitEditFragment, it)
        },
        {
          onResultError(this@PortraitEditFragment, it)
        })
  }

  /**
   * A Success with data passes the overlay's current crop rect and the bitmap to the crop
   * listener. An Error shows a toast. Loading, or a Success without data, only updates the
   * preview. The button is re-enabled 150 ms later through a post on its own view.
   */
  private fun onProcessResult(
    fragment: PortraitEditFragment,
    result: Resource<Bitmap>
  ) {
    fragment.binding.setPreviewViewModel(PortraitCropBitmapCreateViewState(result))
    fragment.binding.executePendingBindings()
    if (result.isSuccess() && result.getData() != null) {
      fragment.onCropListener?.invoke(fragment.binding.overlayView.croppedRect, result.getData() as Bitmap)
    } else if (result.isError()) {
      fragment.context?.let { Toast.makeText(it, R.string.error, Toast.LENGTH_SHORT).show() }
    }

    fragment.binding.layoutOptionOne.postDelayed({ fragment.setButtonsEnabled(true) }, 150)
  }

  private fun onPortraitItemSelected(
    fragment: PortraitEditFragment,
    positionNew: Int,
    itemViewStateNew: PortraitItemViewState
  ) {
    // The colour selection is cleared before the new item is selected. onPortraitLoadState later
    // reapplies the stored colour.
    fragment.binding.portraitControllerView.getColorSelectionView().resetSelection()
    fragment.imagePortraitViewModel.selectItem(positionNew, itemViewStateNew)
  }

  /**
   * The colour is stored in savedState, so the back check counts it as a change, and it is also
   * applied to the overlay mask.
   */
  private fun onPortraitColorSelected(fragment: PortraitEditFragment, portraitColor: PortraitColor) {
    EventBox.send(PortraitEvents.colorSelected(portraitColor.getUniqueId()))
    fragment.savedState.portraitColor = portraitColor
    fragment.binding.overlayView.setMaskColor(portraitColor)
  }

  private fun onSegmentationSelected(
    fragment: PortraitEditFragment,
    segmentationType: PortraitSegmentationType,
    isUser: Boolean
  ) {
    fragment.mainViewModel?.setSegmentationType(segmentationType)
    fragment.binding.portraitControllerView.onSegmentationTypeChanged(segmentationType)
    fragment.binding.overlayView.setCurrentSegmentationType(segmentationType)
    fragment.binding.onBoardingGestureView.hideOnboarding()
    fragment.savedState.segmentationType = segmentationType
    fragment.updateSegmentationType(segmentationType)
  }

  fun updateSegmentationType(segmentationType: PortraitSegmentationType) {
    binding.setOverlayViewModel(PortraitOverlayViewState(segmentationType))
    binding.executePendingBindings()
  }

  private fun onSegmentationReselected(
    fragment: PortraitEditFragment,
    segmentationType: PortraitSegmentationType,
    isUser: Boolean
  ) {
    // A reselection skips the main view model, the controller and the overlay binding updates that
    // onSegmentationSelected performs.
    fragment.savedState.segmentationType = segmentationType
    fragment.binding.overlayView.setCurrentSegmentationType(segmentationType)
  }

  private fun submitPortraitList(fragment: PortraitEditFragment, portraitListViewState: ImagePortraitViewState) {
    val imagePortraitSelectionView = fragment.binding.portraitControllerView.getImagePortraitSelectionView()
    imagePortraitSelectionView.updateViewState(portraitListViewState)
  }

  private fun onPortraitSelectionState(fragment: PortraitEditFragment, portraitSelectionState: PortraitItemState) {
    val recyclerView: ImagePortraitSelectionView =
      fragment.binding.portraitControllerView.getImagePortraitSelectionView()

    recyclerView.onSelectedItemChanged(portraitSelectionState)

    // The analytics event fires for every selection-state emission, not only for taps.
    fragment.sendPortraitSelectedEvent(portraitSelectionState)
  }

  /**
   * The load result is applied now, or at the next overlay layout through PortraitLayoutListener.
   * The portrait id is stored only when it is non-null. The stored colour is then reselected in
   * the picker, and onboarding is shown unless the origin is NONE.
   */
  private fun onPortraitLoadState(fragment: PortraitEditFragment, loadState: SelectedPortraitItem) {
    if (!fragment.binding.overlayView.isLaidOut || fragment.binding.overlayView.isLayoutRequested) {
      fragment.binding.overlayView.addOnLayoutChangeListener(PortraitLayoutListener(fragment, loadState))
    } else {
      fragment.binding.overlayView.setPortraitLoadResult(loadState.loadResult.portraitLoadResult)
    }

    loadState.loadResult.portraitDataModel.portrait.portraitId?.let { fragment.savedState.selectedPortraitId = it }
    fragment.binding.portraitControllerView.getColorSelectionView().selectColor(fragment.savedState.portraitColor)

    if (loadState.loadResult.portraitDataModel.origin != Origin.NONE) {
      fragment.binding.onBoardingGestureView.showOnboarding(OnBoardType.PORTRAIT_OVERLAY)
    }
  }

  /**
   * The position falls back to 0 when nothing is selected. The id falls back to "Unknown Portrait
   * Id" when any link is null or the index is out of range, so position 5 in a 3-item list logs
   * the fallback.
   */
  private fun sendSelectedPortraitEvent() {
    val selectedItemPosition =
      binding.portraitControllerView.getImagePortraitSelectionView().getSelectedItemViewState()?.position
        ?: 0
    val selectionId = binding.portraitControllerView.getImagePortraitSelectionView().getSelectedItemViewState()
      ?.viewState
      ?.viewStateListPortrait?.getOrNull(selectedItemPosition)?.portraitDataModel?.portrait?.portraitId
      ?: "Unknown Portrait Id"
    EventBox.send(PortraitEvents.portraitSaved(selectionId))

    EventBox.send(PortraitEvents.colorSaved(binding.overlayView.portraitColor.getUniqueId()))
  }

  fun sendPortraitSelectedEvent(portraitSelectionState: PortraitItemState) {
    val selectionId =
      portraitSelectionState.viewState.viewStateListPortrait
        .getOrNull(portraitSelectionState.position)?.portraitDataModel?.portrait?.portraitId
        ?: "Unknown Portrait Id"

    EventBox.send(PortraitEvents.portraitSelected(selectionId))
  }

  /**
   * The button is re-enabled at once here, unlike the 150 ms delay on the result path. An error
   * Resource is built so the preview shows the failure.
   */
  private fun onProcessError(fragment: PortraitEditFragment, error: Throwable) {
    fragment.setButtonsEnabled(true)
    val errorResourceState = Resource.error<Bitmap>(null, error)
    fragment.binding.setPreviewViewModel(PortraitCropBitmapCreateViewState(errorResourceState))
    fragment.binding.executePendingBindings()

    fragment.context?.let { Toast.makeText(it, R.string.error, Toast.LENGTH_SHORT).show() }
  }

  /**
   * resultDelivered is set for every emission, loading included. A Success forwards the data,
   * which may be null, together with the main view model's current bitmap. An Error forwards its
   * throwable only when one is present.
   */
  private fun onResultBitmap(fragment: PortraitEditFragment, resourceState: Resource<Bitmap>) {
    fragment.resultDelivered = true

    if (resourceState.isSuccess()) {
      fragment.onResultListener?.invoke(PortraitEditResult(resourceState.getData(), fragment.mainViewModel?.currentBitmap))
    } else if (resourceState.isError()) {
      resourceState.getError()?.let { fragment.onErrorListener?.invoke(it) }
    }
  }

  /**
   * A terminal stream error also counts as delivered, so later back-key presses fall through.
   */
  private fun onResultError(fragment: PortraitEditFragment, error: Throwable) {
    fragment.resultDelivered = true

    fragment.onErrorListener?.invoke(error)
  }
}
