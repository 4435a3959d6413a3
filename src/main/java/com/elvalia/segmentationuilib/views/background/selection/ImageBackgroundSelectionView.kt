/*
 * Bottom panel that pairs a tabbed ViewPager of background categories with cancel, adjustment,
 * mask edit and apply buttons. Each button forwards to a nullable callback set by the host.
 * setBackgroundCategoryViewState fills the pager through the given child FragmentManager, and
 * refreshPages re-notifies the current adapter. The panel slides by its own height: setSlidedIn
 * only records the state, slideIn and slideOut animate translation and alpha, and onSizeChanged
 * supplies the distance, so nothing animates before the first layout.
 */
package com.elvalia.segmentationuilib.views.background.selection

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager
import app.background.pager.BackgroundCategoryPagerViewState
import com.elvalia.segmentationuilib.R
import com.elvalia.segmentationuilib.ViewSlideState
import com.elvalia.segmentationuilib.views.background.selection.pager.BackgroundCategoryPagerAdapter
import com.google.android.material.tabs.TabLayout

/**
 * The background categories (tabs and pages) with cancel, adjust, mask edit and apply. Slides like
 * the spiral selection.
 */
class ImageBackgroundSelectionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val viewPager: ViewPager
    private val tabLayout: TabLayout
    private val adjustmentHolder: View

    private val slideAnimator = ValueAnimator.ofFloat().apply {
        duration = 200
        addUpdateListener {
            currentTranslation = it.animatedValue as Float
            translationY = currentTranslation
            // Alpha goes from 1 at rest to 0 at the full slide distance; a translation of 150 out
            // of 200 gives 0.25.
            alpha = 1f - currentTranslation / slideDistance
        }
    }

    /**
     * Null until the first setBackgroundCategoryViewState call, and refreshPages does nothing
     * until then.
     */
    private var pagerAdapter: BackgroundCategoryPagerAdapter? = null

    private var slideDistance = 0f
    /**
     * Position the animator last set. Reversing a slide mid-animation starts from here.
     */
    private var currentTranslation = 0f
    private var slideState = ViewSlideState.SLIDED_OUT

    var onAdjustmentClicked: (() -> Unit)? = null

    var onMaskEditClicked: (() -> Unit)? = null

    var onApplyClicked: (() -> Unit)? = null

    var onCancelClicked: (() -> Unit)? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_segmentation_background_selection, this, true)
        viewPager = findViewById(R.id.viewPagerBackground)
        tabLayout = findViewById(R.id.tabLayout)
        adjustmentHolder = findViewById(R.id.adjustmentHolder)
        findViewById<View>(R.id.adjustmentButton).setOnClickListener { onAdjustmentClicked?.invoke() }
        findViewById<View>(R.id.maskEditButton).setOnClickListener { onMaskEditClicked?.invoke() }
        findViewById<View>(R.id.applyButton).setOnClickListener { onApplyClicked?.invoke() }
        findViewById<View>(R.id.cancelButton).setOnClickListener { onCancelClicked?.invoke() }
    }

    /**
     * Only records the state; the next size change places a slid-out view off screen.
     */
    fun setSlidedIn(isSlidedIn: Boolean) {
        slideState = if (isSlidedIn) ViewSlideState.SLIDED_IN else ViewSlideState.SLIDED_OUT
    }

    fun slideIn() {
        // While unmeasured the distance is 0, so nothing would move and the alpha update would
        // divide by zero. The call returns without touching the state.
        if (slideDistance == 0f) return
        // Only a slid-out panel flips state and animates, so repeated calls do not restart the
        // slide.
        if (slideState == ViewSlideState.SLIDED_OUT) {
            slideState = ViewSlideState.SLIDED_IN
            slideAnimator.setFloatValues(currentTranslation, 0f)
            slideAnimator.start()
        }
    }

    fun slideOut() {
        if (slideDistance == 0f) return
        if (slideState == ViewSlideState.SLIDED_IN) {
            slideState = ViewSlideState.SLIDED_OUT
            slideAnimator.setFloatValues(currentTranslation, slideDistance)
            slideAnimator.start()
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The slide distance is the full height, so when slid out the panel sits just below its
        // own resting place.
        slideDistance = h.toFloat()
        if (slideState == ViewSlideState.SLIDED_OUT) {
            translationY = slideDistance
            currentTranslation = slideDistance
        }
    }

    fun setBackgroundAdjustIconVisibility(isVisible: Boolean) {
        // GONE rather than INVISIBLE, so the hidden holder takes no space in the layout.
        adjustmentHolder.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    fun refreshPages() {
        // Re-notifies only the current adapter and does not reload any categories.
        pagerAdapter?.notifyDataSetChanged()
    }

    /**
     * A new adapter per call; -1 keeps the pager on its current page.
     */
    fun setBackgroundCategoryViewState(
        childFragmentManager: FragmentManager,
        backgroundCategoryPagerViewState: BackgroundCategoryPagerViewState
    ) {
        pagerAdapter = BackgroundCategoryPagerAdapter(childFragmentManager).also {
            viewPager.adapter = it
            // setupWithViewPager runs after the adapter is set, so TabLayout watches this adapter.
            // The notify inside setCategories then rebuilds the tabs from the new page titles.
            tabLayout.setupWithViewPager(viewPager)
            it.setCategories(backgroundCategoryPagerViewState.backgroundCategoryPagerItemViewStateList)
        }
        if (backgroundCategoryPagerViewState.initialPagerIndex != -1) {
            // false jumps straight to the page without a smooth scroll.
            viewPager.setCurrentItem(backgroundCategoryPagerViewState.initialPagerIndex, false)
        }
    }
}
