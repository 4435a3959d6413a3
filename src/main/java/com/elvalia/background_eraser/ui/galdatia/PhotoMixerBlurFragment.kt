/*
 * Shows a blur editing screen that feeds bitmaps from an activity-scoped PhotoMixerViewModel into
 * blurView, lets a seek bar set the blur strength, and on apply renders the result off the main
 * thread and hands it back to the view model. onViewCreated binds the inflated view, fetches the
 * shared view model, then attaches observers before listeners. Two separate collectors of uiState
 * split the work: one sets the background and source bitmaps only when the background changes, and
 * the other updates the segmentation mask on every emission.
 */
package com.elvalia.background_eraser.ui.galdatia

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.elvalia.background_eraser.ui.galdatia.data.MixerUiState
import app.galdatia.binding.BgChangerPhotoMixerBlurFragmentBinding
import app.ui.hide
import app.ui.show
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import seekbar.SeekBarChangeListenerAdapter
import net.elvalia.analyticslib.eventbox.EventBox

/**
 * Fragment that applies blur to the photo.
 */
internal class PhotoMixerBlurFragment : Fragment() {

    companion object {
        fun newInstance() = PhotoMixerBlurFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        return BgChangerPhotoMixerBlurFragmentBinding.inflate(
            inflater, container, false
        ).apply {
            root.isFocusableInTouchMode = true
            root.requestFocus()
        }.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val binding = BgChangerPhotoMixerBlurFragmentBinding.bind(view)
        // Scoping the provider to the activity returns the same PhotoMixerViewModel instance that
        // the activity and any other fragment using that scope see, so its state outlives this
        // fragment.
        val photoMixerViewModel = ViewModelProvider(
            requireActivity(),
            ViewModelProvider
                .AndroidViewModelFactory
                .getInstance(requireActivity().application)
        ).get(PhotoMixerViewModel::class.java)

        setObservers(binding, photoMixerViewModel)
        initListeners(binding, photoMixerViewModel)
        // Runs on every onViewCreated, so the event is sent again each time this fragment's view
        // is recreated.
        EventBox.sendAppEditEvent()
    }

    private fun initListeners(
        binding: BgChangerPhotoMixerBlurFragmentBinding,
        photoMixerViewModel: PhotoMixerViewModel
    ) {
        binding.layoutApply.setOnClickListener {
            onApplyClicked(binding, photoMixerViewModel)
        }
        binding.seekBarBlur.setOnSeekBarChangeListener(SeekBarListener(binding))
        binding.imageViewMaskEdit.setOnClickListener {
            onResetClicked(photoMixerViewModel)
        }
        binding.imageViewBack.setOnClickListener {
            onBackClicked()
        }
    }

    private fun onApplyClicked(
        binding: BgChangerPhotoMixerBlurFragmentBinding,
        photoMixerViewModel: PhotoMixerViewModel
    ) {
        // lifecycleScope runs on the main thread, so both loading overlays show first. They stay
        // visible while getResultBitmap runs on Dispatchers.Default, and the hide calls and the
        // hand-off resume on the main thread after it returns.
        lifecycleScope.launch {
            binding.layoutApplyLoading.show()
            binding.layoutMainLoading.show()
            val finalBitmap = withContext(Dispatchers.Default) {
                binding.blurView.getResultBitmap()
            }
            binding.layoutApplyLoading.hide()
            binding.layoutMainLoading.hide()
            photoMixerViewModel.onBgAndFgBitmapsModifiedAndApplied(
                bitmap = finalBitmap
            )
        }
    }

    private fun onResetClicked(
        photoMixerViewModel: PhotoMixerViewModel
    ) {
        photoMixerViewModel.onMaskEditClicked()
    }

    private fun onBackClicked() {
        // If the fragment is detached, activity is null and the click does nothing.
        activity?.onBackPressed()
    }

    /**
     * Set observers to ui state of view model.
     */
    private fun setObservers(
        binding: BgChangerPhotoMixerBlurFragmentBinding,
        photoMixerViewModel: PhotoMixerViewModel
    ) {
        // Collection is tied to the view lifecycle and is cancelled when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            // An emission with the same bgBitmapPath is dropped only if the previous state already
            // held a bgBitmap. So a bitmap that loads after its path was set still passes through
            // and is set on blurView.
            photoMixerViewModel.uiState
                .distinctUntilChanged { old, new ->
                    isSameSegmentationState(old, new)
                }
                .collectLatest { uiState ->
                    binding.blurView.bgBitmap = uiState.bgBitmap
                    // srcBitmap takes the original, unsegmented foreground.
                    binding.blurView.srcBitmap = uiState.fgOrgBitmap
                }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // This collector has no distinctUntilChanged filter, so mask edits reach blurView even
            // when the background collector skips an emission.
            photoMixerViewModel.uiState.collectLatest { uiState ->
                // prefer the edited segmentation bitmap when one is present
                if (uiState.fgEditedSegmentedBitmap != null) {
                    binding.blurView.segmentedBitmap = uiState.fgEditedSegmentedBitmap
                } else {
                    binding.blurView.segmentedBitmap = uiState.fgSegmentedBitmap
                }

            }
        }
    }

    /**
     * Check whether two segmentation state object is same or not.
     */
    private fun isSameSegmentationState(old: MixerUiState, new: MixerUiState): Boolean {
        // Returns true only when both paths are equal and the old state already had a loaded
        // background bitmap.
        return old.bgBitmapPath == new.bgBitmapPath && old.bgBitmap != null
    }

    /**
     * Listener class for handling seek bar changes.
     */
    private class SeekBarListener(
        val binding: BgChangerPhotoMixerBlurFragmentBinding
    ) : SeekBarChangeListenerAdapter() {

        override fun onProgressChanged(
            seekBar: SeekBar?,
            progress: Int,
            fromUser: Boolean
        ) {
            // fromUser is ignored, so both user drags and programmatic progress changes reapply
            // the blur with the raw progress value.
            binding.blurView.applyBlur(progress)
        }
    }
}
