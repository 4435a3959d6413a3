/*
 * Shows a screen where the user picks a background photo and a foreground photo, then continues to
 * mix them. The fragment inflates its layout and gets the activity-scoped PhotoMixerViewModel. It
 * then collects two flows from that model: status switches the loading overlays, and uiState sets
 * which add and cancel controls are visible and feeds bitmaps into the image views. Clicks go
 * through companion helpers to the model, so the views change only when uiState emits again.
 */
package com.elvalia.background_eraser.ui.galdatia

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.galdatia.binding.BgChangerPhotoMixerFragmentBinding
import app.ui.gone
import app.ui.hide
import app.ui.show
import app.ui.visible
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import maskedit.ProcessState

class PhotoMixerFragment : Fragment() {

    companion object {
        /**
         * Factory with no arguments; the fragment takes no Bundle arguments.
         */
        fun create(): PhotoMixerFragment {
            return PhotoMixerFragment()
        }

        private fun onBackgroundAddClick(model: PhotoMixerViewModel, v: View) {
            model.openGallery(PhotoType.BACKGROUND)
        }

        private fun onBackgroundCancelClick(model: PhotoMixerViewModel, v: View) {
            model.resetBgImage()
        }

        private fun onForegroundAddClick(model: PhotoMixerViewModel, v: View) {
            model.openGallery(PhotoType.FOREGROUND)
        }

        private fun onForegroundCancelClick(model: PhotoMixerViewModel, v: View) {
            model.resetFgImage()
        }

        private fun onContinueClick(model: PhotoMixerViewModel, v: View) {
            model.onBgAndFgBitmapsSelected()
        }

        /**
         * Hands back navigation to the host activity; if the fragment is detached, activity is
         * null and nothing happens.
         */
        private fun onBackClick(fragment: PhotoMixerFragment, v: View) {
            fragment.activity?.onBackPressed()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val photoMixerDialogBinding = BgChangerPhotoMixerFragmentBinding.inflate(
            inflater,
            container,
            false
        )
        // The root view is made focusable in touch mode before requestFocus, so it can take focus
        // even in touch mode.
        photoMixerDialogBinding.root.isFocusableInTouchMode = true
        photoMixerDialogBinding.root.requestFocus()

        return photoMixerDialogBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Binds to the view returned from onCreateView, so these references point at the same
        // inflated views.
        val binding = BgChangerPhotoMixerFragmentBinding.bind(view)

        // Scoped to the activity, so this fragment shares one model instance with anything else in
        // that activity that asks for it, and the model outlives this fragment's view.
        val model = ViewModelProvider(
            requireActivity(),
            ViewModelProvider.AndroidViewModelFactory.getInstance(requireActivity().application)
        ).get(PhotoMixerViewModel::class.java)

        setObservers(binding, model)
        setClickListeners(binding, model)
    }

    fun setObservers(
        binding: BgChangerPhotoMixerFragmentBinding,
        model: PhotoMixerViewModel
    ) {
        // Runs in the view lifecycle scope, so collection stops when the view is destroyed and the
        // binding is not touched afterwards.
        viewLifecycleOwner.lifecycleScope.launch {
            model.status.collect {
                when (it) {
                    // Idle hides both loading overlays and Cancelled shows both. Any other state
                    // leaves them as they were.
                    ProcessState.Idle -> {
                        binding.layoutContinueLoading.hide()
                        binding.layoutMainLoading.hide()
                    }
                    ProcessState.Cancelled -> {
                        binding.layoutContinueLoading.show()
                        binding.layoutMainLoading.show()
                    }
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            model.uiState.collect {
                // Continue is only clickable once the model reports both photos are ready.
                binding.layoutContinue.isEnabled = it.isReadyToMix

                // setup bg
                if (it.bgBitmap == null) {
                    // With no background the preview, border and cancel are removed from layout
                    // (gone), while the add control is only hidden or shown.
                    binding.bgCardViewBorder.gone()
                    binding.backgroundCancel.gone()
                    binding.backgroundAdd.show()
                    binding.backgroundImage.gone()

                    // Clearing srcBitmap means the view stops holding the previous background.
                    binding.backgroundImage.srcBitmap = null
                } else {
                    binding.bgCardViewBorder.visible()
                    binding.backgroundCancel.visible()
                    binding.backgroundAdd.hide()
                    binding.backgroundImage.visible()

                    binding.backgroundImage.srcBitmap = it.bgBitmap
                }

                // setup fg
                if (it.fgOrgBitmap == null || it.fgSegmentedBitmap == null) {
                    // The foreground counts as set only when both the original and segmented
                    // bitmaps exist. If either is null, the slot resets and both are cleared.
                    binding.fgCardViewBorder.gone()
                    binding.foregroundCancel.gone()
                    binding.foregroundAdd.show()
                    binding.foregroundImage.gone()

                    binding.foregroundImage.srcBitmap = null
                    binding.foregroundImage.segmentedBitmap = null
                } else {
                    binding.fgCardViewBorder.visible()
                    binding.foregroundCancel.visible()
                    binding.foregroundAdd.hide()
                    binding.foregroundImage.visible()

                    // Both bitmaps are given together so the view has the original and its
                    // segmented version at once.
                    binding.foregroundImage.srcBitmap = it.fgOrgBitmap
                    binding.foregroundImage.segmentedBitmap = it.fgSegmentedBitmap
                }
            }
        }
    }

    fun setClickListeners(
        binding: BgChangerPhotoMixerFragmentBinding,
        model: PhotoMixerViewModel
    ) {
        // Picking uses the separate backgroundSelect view, while backgroundCancel clears the slot.
        binding.backgroundSelect.setOnClickListener {
            onBackgroundAddClick(model, it)
        }

        binding.backgroundCancel.setOnClickListener {
            onBackgroundCancelClick(model, it)
        }

        binding.foregroundSelect.setOnClickListener {
            onForegroundAddClick(model, it)
        }

        binding.foregroundCancel.setOnClickListener {
            onForegroundCancelClick(model, it)
        }

        // Continue asks the model to proceed with the selected pair. It only fires while uiState
        // has enabled it.
        binding.layoutContinue.setOnClickListener {
            onContinueClick(model, it)
        }

        binding.imageViewBack.setOnClickListener {
            onBackClick(this, it)
        }
    }
}
