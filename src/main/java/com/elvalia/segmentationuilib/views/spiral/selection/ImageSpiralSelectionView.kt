/*
 * Hosts a bottom panel with four action buttons and a tab-linked view pager of spiral categories,
 * and slides the whole panel vertically while fading it. Button clicks go straight to the optional
 * callback properties. slideIn and slideOut flip slideState, then drive one shared animator that
 * moves translationY between 0 and the view's height, which onSizeChanged stores in slideDistance.
 * Slides are ignored until the first size change, and refreshPages does nothing until
 * setSpiralCategoryViewState has run.
 */
package com.elvalia.segmentationuilib.views.spiral.selection

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.FragmentManager
import bindings.ImageSpiralSelectionBinding
import pagerstate.SpiralCategoryPagerViewState
import com.elvalia.segmentationuilib.R
import com.elvalia.segmentationuilib.ViewSlideState
import com.elvalia.segmentationuilib.views.spiral.selection.pager.SpiralCategoryPagerAdapter
import app.ui.hide
import app.ui.show

class ImageSpiralSelectionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val binding = DataBindingUtil.inflate<ImageSpiralSelectionBinding>(
        LayoutInflater.from(context),
        R.layout.layout_spiral_selection,
        this,
        true
    )

    /**
     * Each frame stores the value in currentTranslation, so a reversed slide starts from wherever
     * the panel is. Alpha falls linearly with distance: with a height of 300, a value of 150 gives
     * alpha 0.5 and 300 gives 0.
     */
    private val slideAnimator = ValueAnimator.ofFloat().apply {
        duration = 200
        addUpdateListener {
            currentTranslation = it.animatedValue as Float
            translationY = it.animatedValue as Float
            alpha = 1f - (it.animatedValue as Float) / slideDistance
        }
    }

    private var pagerAdapter: SpiralCategoryPagerAdapter? = null

    private var slideDistance = 0f
    private var currentTranslation = 0f
    /**
     * Starts out, so the first size change parks the panel fully below its resting place.
     */
    private var slideState = ViewSlideState.SLIDED_OUT
    private set

    var onAdjustmentClicked: (() -> Unit)? = null

    var onMaskEditClicked: (() -> Unit)? = null

    var onApplyClicked: (() -> Unit)? = null

    var onCancelClicked: (() -> Unit)? = null

    init {
        with(binding) {
            adjustmentButton.setOnClickListener {
                dispatchAdjustmentClick()
            }
            maskEditButton.setOnClickListener {
                dispatchMaskEditClick()
            }
            applyButton.setOnClickListener {
                dispatchApplyClick()
            }
            cancelButton.setOnClickListener {
                dispatchCancelClick()
            }
        }
    }

    private fun dispatchAdjustmentClick() {
        onAdjustmentClicked?.invoke()
    }

    private fun dispatchMaskEditClick() {
        onMaskEditClicked?.invoke()
    }

    private fun dispatchApplyClick() {
        onApplyClicked?.invoke()
    }

    private fun dispatchCancelClick() {
        onCancelClicked?.invoke()
    }

    /**
     * Changes only the recorded state, with no animation. It decides whether the next
     * onSizeChanged parks the view off-screen and which slide call acts next.
     */
    fun setSlidedIn(isSlidedIn: Boolean) {
        slideState = when (isSlidedIn) {
            false -> ViewSlideState.SLIDED_OUT
            true -> ViewSlideState.SLIDED_IN
        }
    }

    fun slideIn() {
        // The distance is zero until the first layout, and returning here also keeps the alpha
        // formula from dividing by zero.
        if (slideDistance == 0f) return
        if (slideState == ViewSlideState.SLIDED_OUT) {
            slideState = ViewSlideState.SLIDED_IN
            // The panel is clickable while shown, so it consumes touches itself; slideOut clears
            // this.
            isClickable = true
            slideAnimator.setFloatValues(currentTranslation, 0f)
            slideAnimator.start()
        }
    }

    fun slideOut() {
        if (slideDistance == 0f) return
        if (slideState == ViewSlideState.SLIDED_IN) {
            slideState = ViewSlideState.SLIDED_OUT
            isClickable = false
            slideAnimator.setFloatValues(currentTranslation, slideDistance)
            slideAnimator.start()
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The full height is the slide distance, so the out position is shifted down by exactly
        // one panel height.
        slideDistance = h.toFloat()
        if (slideState == ViewSlideState.SLIDED_OUT) {
            translationY = slideDistance
            currentTranslation = slideDistance
        }
    }

    fun hideAdjustmentHolder() {
        binding.adjustmentHolder.hide()
    }

    fun showAdjustmentHolder() {
        binding.adjustmentHolder.show()
    }

    fun refreshPages() {
        pagerAdapter?.notifyDataSetChanged()
    }

    fun setSpiralCategoryViewState(
        childFragmentManager: FragmentManager,
        spiralCategoryPagerViewState: SpiralCategoryPagerViewState
    ) {
        // Each call builds a fresh adapter and replaces the old one. Categories are set after the
        // tab layout has been linked to the pager.
        pagerAdapter = SpiralCategoryPagerAdapter(childFragmentManager).also {
            binding.viewPager.adapter = it
            binding.tabLayout.setupWithViewPager(binding.viewPager)
            it.setCategories(spiralCategoryPagerViewState.categories)
        }

        // -1 means there is no preselected page, so the pager keeps its current item. Otherwise it
        // jumps to that page without animation.
        if (spiralCategoryPagerViewState.selectedIndex != -1) {
            binding.viewPager.setCurrentItem(spiralCategoryPagerViewState.selectedIndex, false)
        }
    }
}
