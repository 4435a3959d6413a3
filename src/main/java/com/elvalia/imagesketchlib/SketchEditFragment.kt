/*
 * Runs a sketch editor over a bitmap that the caller passes in, along with result, back-press and
 * finish callbacks, before the fragment is shown. onCreate restores a parcelable state object.
 * onActivityCreated hands that state and the bitmap to the view model and binds its flows and
 * LiveData to the views. Listeners set up in onViewCreated relay user actions to the view model
 * and the sketch view. Saving subscribes to the sketch view's result observable and reports
 * through resultCallback or onFinishCallback, while the back key and cancel button go through
 * backPressCallback; the shared isDone flag records that editing has ended.
 */
package com.elvalia.imagesketchlib

import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.binding2.fragmentViewBinding
import app.resource.Resource
import com.google.android.material.snackbar.Snackbar
import com.elvalia.imagesketchlib.databinding.FragmentSketchEditBinding
import com.elvalia.imagesketchlib.editview.SketchViewModel
import com.elvalia.imagesketchlib.editview.SketchViewModelFactory
import interstitial.InterstitialHost
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import net.elvalia.analyticslib.eventbox.EventBox
import sketch.events.SketchModeEvents

class SketchEditFragment : Fragment(), InterstitialHost {

    private val binding by fragmentViewBinding<SketchEditFragment, FragmentSketchEditBinding>(R.layout.fragment_sketch_edit)
    private val disposables = CompositeDisposable()
    /**
     * The no-argument Handler uses the looper of the creating thread; it posts the delayed
     * key-listener changes, and onDestroy removes everything still queued on it.
     */
    private val handler = Handler()
    private lateinit var sketchViewModel: SketchViewModel
    /**
     * Set in onCreate before initViewModel reads it; listeners write showDetail and
     * progressControlMode into it so onSaveInstanceState can parcel them.
     */
    private lateinit var fragmentSavedState: SketchEditFragmentSavedState

    private var bitmap: Bitmap? = null
    private var resultCallback: ((SketchResult) -> Unit)? = null
    private var backPressCallback: ((showInterstitial: Boolean) -> Unit)? = null
    private var onFinishCallback: (() -> Unit)? = null

    /**
     * Becomes true when the view model emits Empty, when a save ends, or when cancel is pressed
     * with no changes; after that the back key is no longer consumed here.
     */
    private var isDone: Boolean = false

    /**
     * Called from onViewCreated; the lambdas read sketchViewModel only when fired, so they rely on
     * onActivityCreated having created it by then.
     */
    fun setupEditListeners() {
        binding.sketchEditView.apply {
            onSketchItemViewStateChangeListener = { sketchItemViewState ->
                sketchViewModel.onItemSelected(sketchItemViewState)
                binding.sketchEditView.getSelectedBackgroundUrl()?.let {
                    EventBox.log(SketchModeEvents.backgroundSelected(it))
                }
                binding.sketchEditView.getSelectedColorStr()?.let {
                    // Falls back to "unknown_sketch_mode" while the sketch view has no last state.
                    val mode = binding.sketchView.lastSketchViewState?.mode?.name
                        ?: "unknown_sketch_mode"
                    EventBox.log(SketchModeEvents.colorSelected(mode, it))
                }
            }

            onProgressViewStateChangeListener = { progressViewState ->
                sketchViewModel.updateProgress(progressViewState)
            }

            // Reverses what onShowSketchEditViewListener does: clears showDetail, brings back the
            // mode bar and hides the banner.
            onSketchEditViewHideListener = {
                fragmentSavedState.showDetail = false
                binding.sketchModeLayout.show()
                binding.sketchView.resetTranslationY()
                sketchViewModel.setBannerVisibility(false)
            }

            onBrushTypeChangeListener = { brushType ->
                binding.sketchView.setBrushType(brushType)
            }

            onProgressControlModeChanged = { progressControlMode ->
                fragmentSavedState.progressControlMode = progressControlMode
            }
        }
    }

    fun setupModeListeners() {
        with(binding) {
            sketchModeLayout.onShowSketchEditViewListener = {
                sketchEditView.show()
                sketchView.enableTouch()
                sketchViewModel.setBannerVisibility(true)
                fragmentSavedState.showDetail = true
            }

            // The mode goes to both the view model and the sketch view so the two stay in step.
            sketchModeLayout.onSketchModeChangeListener = { sketchItemViewState ->
                sketchViewModel.changeSketchMode(sketchItemViewState)
                sketchView.setSketchMode(sketchItemViewState.sketchMode)
                EventBox.log(SketchModeEvents.sketchModeSelected(sketchItemViewState.sketchMode.name))
            }
        }
    }

    /**
     * The factory receives fragmentSavedState so the view model can start from restored values,
     * which is why this must run after onCreate.
     */
    fun initViewModel() {
        sketchViewModel = ViewModelProvider(
            this,
            SketchViewModelFactory(requireActivity().application, fragmentSavedState)
        ).get(SketchViewModel::class.java)
    }

    /**
     * Returns true while the view model does not exist yet, so an early back press is treated as
     * having no edits.
     */
    fun isUnchanged() =
        if (::sketchViewModel.isInitialized) sketchViewModel.getIsSketchModeNone() else true

    fun observeSketchViewModel() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection starts each time the view reaches RESUMED and is cancelled when it drops
            // below; collectLatest abandons handling of an older emission when a newer one
            // arrives.
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                sketchViewModel.bitmapFlow.collectLatest {
                    when (it) {
                        is SketchBitmapState.Success -> {
                            binding.sketchView.setImageBitmap(it.bitmap)
                        }
                        // No bitmap to edit, so the fragment marks itself done and asks the host
                        // to finish.
                        SketchBitmapState.Empty -> {
                            isDone = true
                            onFinishCallback?.invoke()
                        }
                        SketchBitmapState.Loading -> {

                        }
                    }
                }
            }
        }

        sketchViewModel.getSelectedModeState().observe(viewLifecycleOwner) {
            if (it.isEditVisible) {
                binding.sketchEditView.setMode(it.sketchMode)
            }
        }

        sketchViewModel.getViewStateFlow().observe(viewLifecycleOwner) {
            binding.sketchView.applyViewState(it)
        }

        sketchViewModel.getSketchState().observe(viewLifecycleOwner) {
            binding.setLayoutState(it)
            binding.executePendingBindings()
        }

        sketchViewModel.getSketchResult().observe(viewLifecycleOwner) {
            binding.sketchView.setSingleBackgroundData(it)
        }

        sketchViewModel.getSelectedItemUpdates().observe(viewLifecycleOwner) {
            binding.sketchEditView.selectBackground(it)
        }

        sketchViewModel.getFilePath().observe(viewLifecycleOwner) {
            Snackbar.make(binding.root, it, Snackbar.LENGTH_LONG).show()
        }

        sketchViewModel.getBannerVisibility().observe(viewLifecycleOwner) {
            binding.setBannerState(it)
            binding.executePendingBindings()
        }
    }

    /**
     * The listener is installed 300 ms later; it only sees key events because onCreateView made
     * the root focusable and focused. On a back key-down, an open edit panel is closed first. If
     * isDone, false lets the host handle back. Otherwise backPressCallback gets true when there
     * are edits and false when not, and the event is consumed. Key-up and other keys return false.
     */
    private fun setKeyListenerDelayed() {
        handler.postDelayed({
            binding.root.setOnKeyListener { v, keyCode, event ->
                return@setOnKeyListener if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
                    if (binding.sketchEditView.isViewVisible()) {
                        binding.sketchEditView.hideWithCallback()
                        return@setOnKeyListener true
                    }

                    if (isDone) return@setOnKeyListener false

                    if (!isUnchanged()) {
                        backPressCallback?.invoke(true)
                        return@setOnKeyListener true
                    } else {
                        backPressCallback?.invoke(false)
                        return@setOnKeyListener true
                    }
                } else {
                    false
                }
            }
        }, 300)
    }

    /**
     * Removal is delayed the same 300 ms, so quick hide and show toggles run their posted
     * runnables in posting order and the last one wins.
     */
    private fun clearKeyListenerDelayed() {
        handler.postDelayed({
            binding.root.setOnKeyListener(null)
        }, 300)
    }

    private fun saveSketch() {
        logSketchModeEvent()

        // clear disposes any earlier save subscription but keeps the container usable, unlike
        // dispose in onDestroy, so only one save runs at a time.
        disposables.clear()

        binding.setSaveState(SketchSaveViewState(Resource.loading(null)))
        binding.executePendingBindings()

        disposables.add(
            binding.sketchView.resultBitmapObservable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ sketchResultBitmap ->
                    binding.setSaveState(SketchSaveViewState(sketchResultBitmap))
                    binding.executePendingBindings()

                    // A success with a bitmap reaches resultCallback as SketchResult(bitmap,
                    // null), while a success without data finishes instead. Both set isDone.
                    if (sketchResultBitmap.isSuccess()) {
                        isDone = true
                        val bitmap = sketchResultBitmap.getData()
                        if (bitmap != null) {
                            resultCallback?.invoke(SketchResult(bitmap, null))
                        } else {
                            onFinishCallback?.invoke()
                        }
                    } else if (sketchResultBitmap.isError()) {
                        isDone = true
                        onFinishCallback?.invoke()
                    }
                }, {
                    isDone = true
                    onFinishCallback?.invoke()
                })
        )
    }

    /**
     * Logs the saved mode, then the background URL for SKETCH_SINGLE_BG or the colour string for
     * any other mode, with fallback text when nothing is selected.
     */
    private fun logSketchModeEvent() {
        binding.sketchView.lastSketchViewState?.let { state ->
            EventBox.log(SketchModeEvents.sketchModeSaved(state.mode.name))
            when (state.mode) {
                SketchMode.SKETCH_SINGLE_BG -> {
                    EventBox.log(
                        SketchModeEvents.backgroundSaved(
                            state.mode.name, binding.sketchEditView.getSelectedBackgroundUrl()
                                ?: "Unknown Background"
                        )
                    )
                }

                else -> {
                    EventBox.log(
                        SketchModeEvents.colorSaved(
                            state.mode.name,
                            binding.sketchEditView.getSelectedColorStr() ?: "Unknown Color"
                        )
                    )
                }
            }
        }
    }

    /**
     * These setters fill plain fields that are not part of the saved state, so after the fragment
     * is recreated they are null until the host sets them again. The bitmap is read once, in
     * onActivityCreated.
     */
    fun setBitmap(bitmap: Bitmap?) {
        this.bitmap = bitmap
    }

    fun setResultCallback(callback: ((SketchResult) -> Unit)?) {
        this.resultCallback = callback
    }

    fun setBackPressCallback(callback: ((showInterstitial: Boolean) -> Unit)?) {
        this.backPressCallback = callback
    }

    fun setOnFinishCallback(callback: (() -> Unit)?) {
        this.onFinishCallback = callback
    }

    /**
     * The order matters: the view model needs fragmentSavedState, the observers need the view
     * model, and the views restore their own selections last.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        initViewModel()
        sketchViewModel.setSourceBitmap(bitmap)
        observeSketchViewModel()

        binding.sketchModeLayout.restoreState(fragmentSavedState)
        binding.sketchEditView.restoreState(fragmentSavedState)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reads the state under the same key onSaveInstanceState writes, or starts with a default
        // object on first creation.
        fragmentSavedState =
            savedInstanceState?.getParcelable("KEY_FRAGMENT_SAVED_STATE") ?: SketchEditFragmentSavedState()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding.root.isFocusableInTouchMode = true
        binding.root.requestFocus()

        setKeyListenerDelayed()

        return binding.root
    }

    /**
     * Disposes any pending save, releases the sketch view and drops queued key-listener posts so
     * none runs after destruction.
     */
    override fun onDestroy() {
        disposables.dispose()
        binding.sketchView.destroy()
        handler.removeCallbacksAndMessages(null)

        super.onDestroy()
    }

    /**
     * Hiding removes the back-key listener and showing installs it again, both after the usual
     * delay.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)

        if (hidden) {
            clearKeyListenerDelayed()
        } else {
            setKeyListenerDelayed()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Values are copied from the view model only if it was created; otherwise the state object
        // is parcelled as it stands.
        if (::sketchViewModel.isInitialized) {
            fragmentSavedState.apply {
                sketchMode = sketchViewModel.selectedMode
                sketchColorItemViewState = sketchViewModel.getColorState()
                progressViewState = sketchViewModel.progressValue
                backgroundIconUrl = sketchViewModel.selectedItemId
            }
        }

        outState.putParcelable("KEY_FRAGMENT_SAVED_STATE", fragmentSavedState)
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupModeListeners()
        setupEditListeners()

        with(binding) {
            setSaveState(SketchSaveViewState(null))
            setLayoutState(SketchLoadingViewState.createInitial())

            // With edits, the host is asked with true and isDone stays false; without edits, the
            // fragment is marked done before the host gets false.
            cancelButton.setOnClickListener {
                if (!isUnchanged()) {
                    backPressCallback?.invoke(true)
                } else {
                    isDone = true
                    backPressCallback?.invoke(false)
                }
            }

            saveButton.setOnClickListener { saveSketch() }
        }
    }

    companion object {

        /**
         * Returns a bare instance; the bitmap and callbacks are supplied through the setters.
         */
        fun create(): SketchEditFragment {
            return SketchEditFragment()
        }
    }
}
