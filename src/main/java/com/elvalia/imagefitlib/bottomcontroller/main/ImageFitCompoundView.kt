/*
 * Tab clicks go through onTypeClicked, which switches the visible section and the selected tab and
 * then tells the type listener. updateSelection sets the same state from outside without calling
 * that listener. Most setters pass listeners and view states straight on to the background
 * selection view or the aspect ratio list. The border seek bar keeps the last scale and sends each
 * change as a ratio to the border scale listener.
 */
package com.elvalia.imagefitlib.bottomcontroller.main

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.SeekBar
import androidx.databinding.DataBindingUtil
import app.background4.BackgroundDetailVisibilityListener
import app.imagefit.databinding.BorderScaleBinding
import app.imagefit.databinding.ViewCompoundImageFitBinding
import app.imagefit.texture.CategoryViewState
import app.imagefit.texture.TextureListState
import com.elvalia.aspectratiorecyclerviewlib.aspectratio.model.AspectRatio
import com.elvalia.aspectratiorecyclerviewlib.aspectratio.model.AspectRatioItemViewState
import com.elvalia.imagefitlib.ImageFitFragmentSavedState
import com.elvalia.imagefitlib.R
import com.elvalia.imagefitlib.bottomcontroller.background.backgroundselection.BackgroundTextureSelectionView
import seekbar.SeekBarChangeListenerAdapter
import com.elvalia.imagefitlib.bottomcontroller.background.backgroundselectiondetail.inflateMe
import textureselection.TextureCategory

/**
 * Bottom controller of the fit tool: a tab row (background, aspect ratio, border) over the section
 * of the selected tab.
 */
class ImageFitCompoundView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * The layout is inflated attached to this frame, so its children exist before init wires their
     * listeners.
     */
    private val binding = inflateMe<ViewCompoundImageFitBinding>(R.layout.view_compound_image_fit)

    /**
     * Inflated into the border scale container of the main layout, so the bar shows and hides with
     * that container in showSection.
     */
    private val borderScaleBinding: BorderScaleBinding = DataBindingUtil.inflate(
        LayoutInflater.from(context), R.layout.view_border_scale, binding.borderScaleContainer, true
    )

    /**
     * Both listeners are null until set, and events before that are dropped.
     */
    private var selectedTypeListener: ((ImageFitSelectedType) -> Unit)? = null
    private var borderScaleListener: ((Float) -> Unit)? = null

    /**
     * Scale of the photo set by the border seek bar: 1 at progress 0, down to 0.5 at the end.
     */
    private var borderScale = 1f

    init {
        binding.tabBackground.setOnClickListener { onTypeClicked(ImageFitSelectedType.BACKGROUND) }
        binding.tabAspectRatio.setOnClickListener { onTypeClicked(ImageFitSelectedType.ASPECT_RATIO) }
        binding.tabBorder.setOnClickListener { onTypeClicked(ImageFitSelectedType.BORDER) }

        borderScaleBinding.seekBar.max = BORDER_MAX
        borderScaleBinding.scaleText.text = "0"
        borderScaleBinding.seekBar.setOnSeekBarChangeListener(object : SeekBarChangeListenerAdapter() {
            // fromUser is not checked, so progress set from code also updates the label and calls
            // the listener.
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                borderScaleBinding.scaleText.text = progress.toString()
                // Linear map from progress to scale: 0 gives 1, 50 gives 0.75 and 100 gives 0.5.
                val newScale = 1f - progress * 0.5f / BORDER_MAX
                // The view zooms by factors, so the change from the last scale is sent.
                val factor = newScale / borderScale
                // The factor must be taken before borderScale is overwritten. Example: moving from
                // 50 to 100 sends 0.5 / 0.75 ≈ 0.667, and multiplying all factors sent so far
                // gives the current scale.
                borderScale = newScale
                borderScaleListener?.invoke(factor)
            }
        })
    }

    private fun onTypeClicked(type: ImageFitSelectedType) {
        // The section is switched before the listener runs, so the listener sees the new tab
        // already shown.
        showSection(type)
        selectedTypeListener?.invoke(type)
    }

    /**
     * For a given type exactly one of the three sections is visible and exactly one tab is
     * selected.
     */
    private fun showSection(type: ImageFitSelectedType) {
        binding.backgroundSelectionView.visibility =
            if (type == ImageFitSelectedType.BACKGROUND) View.VISIBLE else View.GONE
        binding.aspectRatioRecyclerView.visibility =
            if (type == ImageFitSelectedType.ASPECT_RATIO) View.VISIBLE else View.GONE
        binding.borderScaleContainer.visibility =
            if (type == ImageFitSelectedType.BORDER) View.VISIBLE else View.GONE
        binding.tabBackground.isSelected = type == ImageFitSelectedType.BACKGROUND
        binding.tabAspectRatio.isSelected = type == ImageFitSelectedType.ASPECT_RATIO
        binding.tabBorder.isSelected = type == ImageFitSelectedType.BORDER
    }

    /**
     * Unlike a tab click, this does not call the type listener.
     */
    fun updateSelection(type: ImageFitSelectedType, aspectRatio: AspectRatio) {
        showSection(type)
        binding.aspectRatioRecyclerView.setSelectedAspectRatio(aspectRatio)
    }

    /**
     * Only the background selection view is restored from the saved state here.
     */
    fun restoreState(savedState: ImageFitFragmentSavedState) {
        binding.backgroundSelectionView.restoreState(savedState)
    }

    fun setBackgroundListener(listener: BackgroundTextureSelectionView.BackgroundSelectionListener) {
        binding.backgroundSelectionView.setBackgroundSelectionListener(listener)
    }

    /**
     * Replaces any earlier listener; only one is kept, as with the border scale listener.
     */
    fun setOnImageFitSelectedTypeChanged(listener: (ImageFitSelectedType) -> Unit) {
        selectedTypeListener = listener
    }

    fun setAspectRatioListener(listener: (AspectRatioItemViewState) -> Unit) {
        binding.aspectRatioRecyclerView.setItemSelectedListener(listener)
    }

    fun setBorderScaleListener(listener: (Float) -> Unit) {
        borderScaleListener = listener
    }

    fun setBackgrounDetailVisibilityListener(listener: BackgroundDetailVisibilityListener) {
        binding.backgroundSelectionView.setBackgroundDetailVisibilityListener(listener)
    }

    fun setTextureViewState(textureListState: TextureListState) {
        binding.backgroundSelectionView.setTextureViewState(textureListState)
    }

    fun setCategoryViewState(categoryViewState: CategoryViewState) {
        binding.backgroundSelectionView.setCategoryViewState(categoryViewState)
    }

    fun setSelectedTextureItem(textureCategory: TextureCategory) {
        binding.backgroundSelectionView.onSelectedTextureItemChanged(textureCategory)
    }

    /**
     * True while the texture panel is open; a back press closes it first.
     */
    fun hasBackgroundSelection(): Boolean {
        return binding.backgroundSelectionView.isTextureSelectionVisible()
    }

    fun resetBackground() {
        binding.backgroundSelectionView.hideTextureSelectionIfVisible()
    }

    companion object {
        /**
         * The scale formula divides by this maximum, so the end of the bar gives 0.5 whatever its
         * value.
         */
        private const val BORDER_MAX = 100
    }
}
