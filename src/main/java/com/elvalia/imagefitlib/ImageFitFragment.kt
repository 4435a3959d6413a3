/*
 * Hosts an image-fit editor screen: the caller sets `bitmap` and the listeners, and the fragment
 * then wires the compound bottom view's selections into `ImageFitViewModel` and `TextureViewModel`
 * and draws their LiveData output on `backgroundView`. A single `ImageFitFragmentSavedState`
 * object is changed by every selection callback, written out in `onSaveInstanceState`, read back
 * in `onCreate` and handed to both view models in `onActivityCreated`. So it must be restored
 * before the views and view models use it. The back-press callback follows the view model's
 * empty-background check on each model change and visibility change, and is turned off on save.
 */
package com.elvalia.imagefitlib

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.background4.BackgroundDetailVisibilityListener
import app.binding2.fragmentViewBinding
import app.imagefit.databinding.FragmentImageFitBinding
import app.imagefit.texture.TextureSelection
import app.imagefit.texture.TextureViewModel
import texture.TextureViewModelFactory
import com.elvalia.imagefitlib.bottomcontroller.background.backgroundselection.BackgroundTextureSelectionView
import com.elvalia.imagefitlib.bottomcontroller.background.backgroundselectiondetail.blur.BlurModel
import com.elvalia.imagefitlib.bottomcontroller.background.backgroundselectiondetail.color.ColorModel
import com.elvalia.imagefitlib.bottomcontroller.background.backgroundselectiondetail.gradient.GradientModel
import com.elvalia.imagefitlib.bottomcontroller.background.backgroundselectiondetail.singlecolor.SingleColorModel
import com.elvalia.imagefitlib.bottomcontroller.main.ImageFitSelectedType
import interstitial.InterstitialHost

class ImageFitFragment : Fragment(), InterstitialHost {

    private val binding: FragmentImageFitBinding by fragmentViewBinding(
        R.layout.fragment_image_fit
    )

    /**
     * Read only once, in `onActivityCreated`, where it is handed to the view model, so it must be
     * set before then; later assignments are not forwarded.
     */
    var bitmap: Bitmap? = null

    /**
     * Receives `backgroundView`'s result data when the save button is tapped.
     */
    var resultListener: ((ImageBackgroundResultData) -> Unit)? = null
    /**
     * Gets true when the view model holds a non-empty background model and false otherwise, from
     * both the pro button and the back press.
     */
    var proAccessListener: ((isRemoveAnyAdEnabled: Boolean) -> (Unit))? = null
    private var accessProItemButtonListener: ((textureId: String) -> (Unit))? = null

    private var viewModel: ImageFitViewModel? = null
    private lateinit var texturesViewModel: TextureViewModel

    /**
     * Replaced in `onCreate` when the bundle carries one, then mutated by the listeners set in
     * `onViewCreated`, so it always reflects the latest selections.
     */
    private var savedState = ImageFitFragmentSavedState()

    fun setOnAccessProItemButtonClicked(accessProItemButtonClicked: (String) -> Unit) {
        accessProItemButtonListener = accessProItemButtonClicked
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Root becomes focusable in touch mode and takes focus as soon as it is created.
        binding.root.isFocusableInTouchMode = true
        binding.root.requestFocus()
        return binding.root
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Back handling is off while hidden; when shown it is on only if the view model exists and
        // reports a non-empty model, since a null view model compares unequal to false.
        onBackPressedCallback.isEnabled = !hidden && viewModel?.isBackgroundModelEmpty() == false
        if (!hidden) {
            val viewState = binding.viewState
            if (viewState != null) {
                // Re-sets the current view state and runs pending bindings so the layout is
                // refreshed at once on becoming visible.
                binding.viewState = viewState
                binding.executePendingBindings()
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The saved state goes in before super, under the key read back in `onCreate`.
        outState.putParcelable(KEY_FRAGMENT_SAVED_STATE, savedState)
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Applies the restored type and aspect ratio before any listener below is attached.
        applySelectedType(savedState.selectedType)
        binding.compoundView.updateSelection(
            savedState.selectedType,
            savedState.lastAspectRatio
        )

        binding.saveButton.setOnClickListener {
            // Disabled before the result is delivered, so a later back press is no longer caught
            // here.
            onBackPressedCallback.isEnabled = false
            resultListener?.invoke(binding.backgroundView.getResultData())
        }

        binding.proAccessButton.setOnClickListener {
            if (viewModel?.isBackgroundModelEmpty() == false) {
                proAccessListener?.invoke(true)
            } else {
                proAccessListener?.invoke(false)
            }
        }

        binding.accessProItemButton.setOnClickListener {
            // Sends an empty id when there is no view state or the model is not a texture.
            accessProItemButtonListener?.invoke(binding.viewState?.getTextureId() ?: "")
        }

        // State is restored before the listeners below are attached.
        binding.compoundView.restoreState(savedState)

        binding.compoundView.setBackgroundListener(object :
            BackgroundTextureSelectionView.BackgroundSelectionListener {
            override fun onGradientSelected(gradientModel: GradientModel) {
                // Each selection replaces the whole saved background state with just that one
                // model, so only the most recent background kind survives recreation.
                savedState.backgroundModelSavedState = BackgroundModelSavedState(
                    gradientModel = gradientModel
                )
                viewModel?.postGradientModel(gradientModel)
            }

            override fun onBlurSelected(blurModel: BlurModel) {
                savedState.backgroundModelSavedState = BackgroundModelSavedState(
                    blurModel = blurModel
                )
                viewModel?.postBlurModel(blurModel)
            }

            override fun onSingleColorSelected(singleColorModel: SingleColorModel) {
                savedState.backgroundModelSavedState = BackgroundModelSavedState(
                    singleColorModel = singleColorModel
                )
                viewModel?.postSingleColorModel(singleColorModel)
            }

            override fun onColorSelected(colorModel: ColorModel) {
                savedState.backgroundModelSavedState = BackgroundModelSavedState(
                    colorModel = colorModel
                )
                viewModel?.postColorModel(colorModel)
            }

            override fun onTextureSelected(textureModel: TextureSelection) {
                // A texture without an id leaves the previous saved state in place, but the
                // selection is still posted.
                textureModel.textureItemViewState.textureDataModel.texture.textureId?.let {
                    savedState.backgroundModelSavedState = BackgroundModelSavedState(
                        textureId = it
                    )
                }
                viewModel?.postTextureModel(textureModel)
            }
        })

        // Type is stored first so a recreated fragment reapplies it in `onViewCreated`.
        binding.compoundView.setOnImageFitSelectedTypeChanged {
            savedState.selectedType = it
            applySelectedType(it)
        }

        binding.compoundView.setAspectRatioListener {
            // Saved so `updateSelection` can restore the last ratio when the view is rebuilt.
            savedState.lastAspectRatio = it.aspectRatioItem.aspectRatio
            binding.backgroundView.setAspectRatio(aspectRatio = it.aspectRatioItem.aspectRatio)
        }

        binding.compoundView.setBorderScaleListener {
            binding.backgroundView.zoomBy(scaleFactor = it)
        }

        binding.compoundView.setBackgrounDetailVisibilityListener(object :
            BackgroundDetailVisibilityListener {
            override fun onDetailShown() {
                // Bottom container is hidden while the detail panel is open; the flag lets the
                // check at the end of this method hide it again after recreation.
                binding.bottomContainer.visibility = View.GONE
                savedState.isDetailSelectionVisible = true
            }

            override fun onDetailHidden() {
                binding.bottomContainer.visibility = View.VISIBLE
                savedState.isDetailSelectionVisible = false
            }
        })

        if (savedState.isDetailSelectionVisible) {
            binding.bottomContainer.visibility = View.GONE
        }
    }

    /**
     * Wraps the type in `TextEditorBinding` and runs pending bindings so the layout switches
     * within this call, not on the next frame.
     */
    private fun applySelectedType(type: ImageFitSelectedType) {
        (binding).textEditorBinding = TextEditorBinding(type)
        binding.executePendingBindings()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            // Keeps the default state when the bundle has no entry under the key.
            savedState = savedInstanceState.getParcelable(
                KEY_FRAGMENT_SAVED_STATE
            ) ?: savedState
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The factory receives the saved state so the texture view model can start from it.
        val factory = TextureViewModelFactory(requireActivity().application, savedState)
        texturesViewModel = ViewModelProvider(this, factory).get(TextureViewModel::class.java)
        viewModel = ViewModelProvider(this).get(ImageFitViewModel::class.java)

        // Bitmap and saved state are handed to the view model once here; its result arrives
        // through `state`.
        viewModel!!.setBitmap(bitmap, savedState)

        viewModel!!.state.observe(viewLifecycleOwner) {
            when (it) {
                // Initial, loading and error states leave the UI unchanged; only success draws the
                // bitmap.
                ImageFitState.Initial, ImageFitState.Loading -> {
                }
                ImageFitState.Error -> {
                }
                is ImageFitState.Success -> {
                    binding.backgroundView.setBitmap(it.bitmap)
                }
            }
        }

        viewModel!!.backgroundModelLiveData.observe(viewLifecycleOwner) { backgroundModel ->
            if (backgroundModel is TextureSelection) {
                texturesViewModel.selectTexture(backgroundModel)
            } else {
                binding.backgroundView.setBackgroundModel(backgroundModel)
            }
            // A fresh view state on each emission; its equality depends only on the background
            // model.
            binding.viewState = ImageFitFragmentViewState(backgroundModel)
            binding.executePendingBindings()
            onBackPressedCallback.isEnabled = viewModel?.isBackgroundModelEmpty() == false
        }

        observeTextures()

        // Tied to the view lifecycle, so the callback is removed when the view is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner, onBackPressedCallback
        )

        // Runs last so every observer above is registered before the restored models are posted.
        viewModel?.restoreBackgroundModels(savedState.backgroundModelSavedState)
    }

    private fun observeTextures() {
        texturesViewModel.getStateLiveData().observe(viewLifecycleOwner) {
            binding.compoundView.setTextureViewState(it)
        }

        texturesViewModel.getTextureDataLiveData().observe(viewLifecycleOwner) {
            binding.compoundView.setCategoryViewState(it)
        }

        texturesViewModel.getSelectionLiveData().observe(viewLifecycleOwner) {
            binding.compoundView.setSelectedTextureItem(it)
        }

        texturesViewModel.getClickLiveData().observe(viewLifecycleOwner) {
            // A clicked texture is drawn at once and also posted to the view model.
            binding.backgroundView.setBackgroundModel(it)
            viewModel?.postTextureModel(textureModel = it)
        }
    }

    /**
     * Starts disabled. A press first clears an open background selection; otherwise it reports to
     * `proAccessListener` the same way the pro button does.
     */
    private val onBackPressedCallback: OnBackPressedCallback =
        object : OnBackPressedCallback(false) {
            override fun handleOnBackPressed() {
                if (binding.compoundView.hasBackgroundSelection()) {
                    binding.compoundView.resetBackground()
                } else {
                    if (viewModel?.isBackgroundModelEmpty() == false) {
                        proAccessListener?.invoke(true)
                    } else {
                        proAccessListener?.invoke(false)
                    }
                }
            }
        }

    companion object {

        /**
         * Bundle key shared by `onSaveInstanceState` and `onCreate`.
         */
        private const val KEY_FRAGMENT_SAVED_STATE = "KEY_FRAGMENT_SAVED_STATE"

        fun newInstance(): ImageFitFragment {
            return ImageFitFragment()
        }
    }
}
