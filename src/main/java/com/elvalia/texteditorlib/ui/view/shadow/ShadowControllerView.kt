/*
 * Hosts a shadow editor panel that slides vertically and fades, holding three tabs (adjust,
 * position, color) that switch which child editor is visible. Tab order in initTabs must match
 * ShadowTabType indices, because onTabSelected maps a tab position back to a type by that index.
 * Callers set listeners and data through pass-through methods that forward to the adjust, position
 * and color child views. As with the other panels, slideIn and slideOut do nothing until
 * onSizeChanged has measured a nonzero height.
 */
package com.elvalia.texteditorlib.ui.view.shadow

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.databinding.DataBindingUtil
import com.google.android.material.tabs.TabLayout
import com.elvalia.texteditorlib.ui.data.model.shadow.TextStyleShadowAdjustData
import com.elvalia.texteditorlib.ui.data.model.shadow.TextStyleShadowData
import com.elvalia.texteditorlib.ui.data.model.shadow.TextStyleShadowPositionData
import com.elvalia.photoeditorlib.main.view.ViewSlideState
import shadowcolor.ShadowColorItem
import com.elvalia.texteditorlib.R
import bindings.ShadowControllerBinding

class ShadowControllerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Public, so callers can reach the child views directly as well as through the forwarding
     * methods.
     */
    val binding = DataBindingUtil.inflate<ShadowControllerBinding>(
        LayoutInflater.from(context), R.layout.view_shadow_controller, this, true
    )

    private var slideState = ViewSlideState.SLIDED_OUT
    private var slideHeight = 0F
    private var currentTranslationY = 0F
    private var animator = ValueAnimator.ofFloat()

    /**
     * Set to ADJUST while the tabs are built; the tab listener below works from the tab position
     * instead of this field.
     */
    private var selectedTab = ShadowTabType.ADJUST

    init {
        animator.duration = 200
        animator.addUpdateListener {
            this.currentTranslationY = it.animatedValue as Float
            this.translationY = it.animatedValue as Float
            this.alpha = 1 - it.animatedValue as Float / slideHeight
        }

        initTabs()
    }

    /**
     * Adds three tabs, selects the first, shows only its layout, and then starts listening for tab
     * changes.
     */
    private fun initTabs() = with(binding) {
        tabLayout.apply {
            // Added in the order 0, 1, 2 to match ADJUST, POSITION and COLOR; reordering these
            // calls would show the wrong layout for a tab.
            addTab(newTab().apply {
                setText(R.string.color_splash_coach_adjustment)
            }, true)
            addTab(newTab().apply {
                setText(R.string.text_editor_lib_position)
            }, false)
            addTab(newTab().apply {
                setText(R.string.segmentationlib_color)
            }, false)
        }

        selectedTab = ShadowTabType.ADJUST
        // Called directly because the listener is registered only after the first tab is already
        // selected, so it would not fire for that tab.
        updateTabVisibility(selectedTab)

        binding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // A null tab gives a null position, which matches no branch, so visibility stays
                // as it was.
                val selectedTabIndex = tab?.position

                when (selectedTabIndex) {
                    ShadowTabType.ADJUST.index -> updateTabVisibility(ShadowTabType.ADJUST)
                    ShadowTabType.POSITION.index -> {
                        updateTabVisibility(ShadowTabType.POSITION)
                    }
                    ShadowTabType.COLOR.index -> {
                        updateTabVisibility(ShadowTabType.COLOR)
                    }
                }
            }

            // Reselecting a tab or leaving one needs no work, since onTabSelected alone sets the
            // visibility of all three layouts.
            override fun onTabUnselected(tab: TabLayout.Tab?) {}

            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })
    }

    /**
     * GONE rather than INVISIBLE, so hidden editors take no space in the layout.
     */
    private fun visibilityOf(isVisible: Boolean): Int = if (isVisible) View.VISIBLE else View.GONE

    /**
     * Exactly one of the three editors ends up VISIBLE, for example COLOR shows colorSelectionView
     * and hides the other two.
     */
    private fun updateTabVisibility(tabType: ShadowTabType) = with(binding) {
        shadowAdjustLayout.visibility = visibilityOf(tabType == ShadowTabType.ADJUST)
        shadowPositionLayout.visibility = visibilityOf(tabType == ShadowTabType.POSITION)
        colorSelectionView.visibility = visibilityOf(tabType == ShadowTabType.COLOR)
    }

    /**
     * Only records the state; the panel moves on the next onSizeChanged, slideIn or slideOut call
     * that reads it.
     */
    fun setSlideState(isSlided: Boolean) {
        slideState = if (isSlided) {
            ViewSlideState.SLIDED_IN
        } else {
            ViewSlideState.SLIDED_OUT
        }
    }

    fun slideIn() {

        // Without a measured height there is no hidden offset to animate from.
        if (slideHeight == 0F) {
            return
        }

        if (slideState != ViewSlideState.SLIDED_OUT) {
            return
        }

        slideState = ViewSlideState.SLIDED_IN
        // The clickable panel consumes touches while it is shown.
        isClickable = true

        // Animating from currentTranslationY means an interrupted slide-out at 250 of 400 returns
        // from 250 to 0.
        animator.setFloatValues(currentTranslationY, 0F)
        animator.start()
    }

    fun slideOut() {

        if (slideHeight == 0F) {
            return
        }

        if (slideState != ViewSlideState.SLIDED_IN) {
            return
        }

        slideState = ViewSlideState.SLIDED_OUT
        isClickable = false

        // The end value is the full height, where alpha reaches 0.
        animator.setFloatValues(currentTranslationY, slideHeight)
        animator.start()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        slideHeight = h.toFloat()
        // Keeps a hidden panel just below its new bottom edge after a resize.
        if (slideState == ViewSlideState.SLIDED_OUT) {
            this.translationY = slideHeight
            this.currentTranslationY = slideHeight
        }
    }

    /* Color Selection View */

    fun setColorSelectionListener(colorSelectionListener: (ShadowColorItem) -> Unit) {
        binding.colorSelectionView.setColorSelectionListener(colorSelectionListener)
    }

    /* Shadow Adjust View */

    fun setShadowAdjustBlurChangeListener(shadowAdjustBlurChangeListener: (TextStyleShadowAdjustData) -> Unit) {
        binding.shadowAdjustLayout.setShadowAdjustBlurChangeListener(shadowAdjustBlurChangeListener)
    }

    fun setShadowAdjustOpacityChangeListener(shadowAdjustOpacityChangeListener: (TextStyleShadowAdjustData) -> Unit) {
        binding.shadowAdjustLayout.setShadowAdjustOpacityChangeListener(shadowAdjustOpacityChangeListener)
    }

    /* Shadow Position View */

    fun setShadowPositionHorizontalChangeListener(
        shadowPositionHorizontalChangeListener: (TextStyleShadowPositionData) -> Unit
    ) {
        binding.shadowPositionLayout.setShadowPositionHorizontalChangeListener(
            shadowPositionHorizontalChangeListener
        )
    }

    fun setShadowPositionVerticalChangeListener(
        shadowPositionHorizontalChangeListener: (TextStyleShadowPositionData) -> Unit
    ) {
        binding.shadowPositionLayout.setShadowPositionVerticalChangeListener(
            shadowPositionHorizontalChangeListener
        )
    }

    /**
     * Pushes each part of the shadow data into the editor that owns it, then asks for a new layout
     * pass.
     */
    fun setShadowData(shadowData: TextStyleShadowData) = with(binding) {
        shadowAdjustLayout.setShadowAdjustData(shadowData.adjustData)
        shadowPositionLayout.setShadowPositionData(shadowData.positionData)
        colorSelectionView.setShadowColorData(shadowData.colorData)
        requestLayout()
    }
}
