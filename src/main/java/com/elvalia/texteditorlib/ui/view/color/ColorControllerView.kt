/*
 * Shows a bottom panel with three tabs (font color, stroke and background), each backed by its own
 * child controller view, and slides the whole panel up and down. Selecting a tab changes which
 * child is visible. setColorData pushes one TextStyleColorData into all three children, and the
 * listener setters forward callbacks straight to them. Sliding uses one shared ValueAnimator that
 * moves translationY between 0 and the view's measured height and fades alpha along the way.
 * slideState, currentTranslationY and height are shared by the animator, the slide calls and
 * onSizeChanged, so no slide happens until the view has been sized.
 */
package com.elvalia.texteditorlib.ui.view.color

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.databinding.DataBindingUtil
import com.google.android.material.tabs.TabLayout
import com.elvalia.texteditorlib.ui.data.model.color.TextStyleColorBackgroundData
import com.elvalia.texteditorlib.ui.data.model.color.TextStyleColorData
import com.elvalia.texteditorlib.ui.data.model.color.TextStyleColorFontData
import com.elvalia.texteditorlib.ui.data.model.color.TextStyleColorStrokeData
import com.elvalia.photoeditorlib.main.view.ViewSlideState
import databinding.ViewColorControllerBinding
import com.elvalia.texteditorlib.R

class ColorControllerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    val binding: ViewColorControllerBinding = DataBindingUtil.inflate(
        LayoutInflater.from(context),
        R.layout.view_color_controller,
        this,
        true
    )

    private var selectedTab = ColorTabType.FONT
    /**
     * Starts SLIDED_OUT, so the first onSizeChanged parks the panel one height below its place.
     */
    private var slideState = ViewSlideState.SLIDED_OUT
    /**
     * Last translation written by the animator or by onSizeChanged. Each slide starts from it, so
     * a slide that interrupts another continues from where the view currently is.
     */
    private var currentTranslationY = 0f
    /**
     * Measured height in pixels. It stays 0 until onSizeChanged runs, and slideIn and slideOut
     * return early while it is 0.
     */
    private var height: Float = 0f
    /**
     * The start and end values are set on each call in slideIn and slideOut. Example: height 400
     * and translation 100 give alpha 1 - 100/400 = 0.75.
     */
    private val slideAnimator = ValueAnimator.ofFloat().apply {
        duration = 200
        addUpdateListener {
            currentTranslationY = it.animatedValue as Float
            translationY = it.animatedValue as Float
            // Fade out while the view slides down by its own height
            alpha = 1f - currentTranslationY / height
        }
    }

    init {
        setupTabs()
    }

    private fun setupTabs() {
        with(binding.tabLayout) {
            newTab().also {
                it.setText(R.string.text_editor_lib_font_color)
            }.also {
                // Passing true selects the font tab. The listener is attached further down, so
                // this selection fires no callback.
                addTab(it, true)
            }

            newTab().also {
                it.setText(R.string.text_editor_lib_stroke)
            }.also {
                addTab(it, false)
            }

            newTab().also {
                it.setText(R.string.square_lib_footer_background)
            }.also {
                addTab(it, false)
            }
        }

        selectedTab = ColorTabType.FONT
        // Sets the initial child visibility, because the selection made while adding tabs reached
        // no listener.
        showTab(selectedTab)

        binding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Positions follow the order the tabs were added (0 font, 1 stroke, 2 background),
                // which matches ColorTabType.index. A null tab gives a null index, and no branch
                // runs.
                val tabIndex = tab?.position
                when (tabIndex) {
                    ColorTabType.FONT.index -> {
                        showTab(ColorTabType.FONT)
                    }
                    ColorTabType.STROKE.index -> {
                        showTab(ColorTabType.STROKE)
                    }
                    ColorTabType.BACKGROUND.index -> {
                        showTab(ColorTabType.BACKGROUND)
                    }
                }
            }
        })
    }

    /**
     * Exactly one child is VISIBLE. The other two are GONE, so they take no layout space.
     */
    private fun showTab(type: ColorTabType) {
        binding.colorFontControllerView.visibility = (type == ColorTabType.FONT).visibilityOf()
        binding.colorStrokeControllerView.visibility = (type == ColorTabType.STROKE).visibilityOf()
        binding.colorBackgroundControllerView.visibility = (type == ColorTabType.BACKGROUND).visibilityOf()
    }

    private fun Boolean.visibilityOf(): Int {
        return if (this) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    /**
     * Only records the state and does not move the view. The position follows on the next
     * onSizeChanged or slide call, and those calls act only when the state differs from their
     * target.
     */
    fun setSlidedIn(isSlidedIn: Boolean) {
        slideState = if (isSlidedIn) ViewSlideState.SLIDED_IN else ViewSlideState.SLIDED_OUT
    }

    fun slideIn() {
        if (height == 0f) {
            return
        }

        // The state flips before the animation starts, so repeated calls during the animation do
        // nothing.
        if (slideState == ViewSlideState.SLIDED_OUT) {
            slideState = ViewSlideState.SLIDED_IN
            // The panel is clickable only while slid in; slideOut clears the flag.
            isClickable = true
            slideAnimator.setFloatValues(currentTranslationY, 0f)
            slideAnimator.start()
        }
    }

    fun slideOut() {
        if (height == 0f) {
            return
        }

        if (slideState == ViewSlideState.SLIDED_IN) {
            slideState = ViewSlideState.SLIDED_OUT
            isClickable = false
            // Slides down by the full height, which the update listener turns into alpha 0.
            slideAnimator.setFloatValues(currentTranslationY, height)
            slideAnimator.start()
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        height = h.toFloat()

        // When hidden, the panel is kept exactly one new height below its place. A slid-in panel
        // keeps its translation.
        if (slideState == ViewSlideState.SLIDED_OUT) {
            currentTranslationY = height
            translationY = currentTranslationY
        }
    }

    fun setColorData(colorData: TextStyleColorData) {
        binding.colorFontControllerView.setColorFontData(colorData.fontColorData)
        binding.colorStrokeControllerView.setColorStrokeData(colorData.strokeData)
        binding.colorBackgroundControllerView.setColorBackgroundData(colorData.backgroundData)

        // Asks for a new layout after the three children receive their new data.
        requestLayout()
    }

    /**
     * This setter and the five after it hand their callback to the matching child controller
     * without wrapping it.
     */
    fun setColorFontSelectionListener(itemSelectListener: (TextStyleColorFontData, Int) -> Unit) {
        binding.colorFontControllerView.setColorFontSelectionListener(itemSelectListener)
    }

    fun setColorFontOpacityChangeListener(colorFontOpacityChangeListener: (TextStyleColorFontData) -> Unit) {
        binding.colorFontControllerView.setColorFontOpacityChangeListener(colorFontOpacityChangeListener)
    }

    fun setColorStrokeSelectionListener(itemSelectListener: (TextStyleColorStrokeData, Int) -> Unit) {
        binding.colorStrokeControllerView.setColorStrokeSelectionListener(itemSelectListener)
    }

    fun setColorStrokeWidthChangeListener(colorStrokeWidthChangeListener: (TextStyleColorStrokeData) -> Unit) {
        binding.colorStrokeControllerView.setColorStrokeWidthChangeListener(colorStrokeWidthChangeListener)
    }

    fun setColorBackgroundSelectionListener(itemSelectListener: (TextStyleColorBackgroundData, Int) -> Unit) {
        binding.colorBackgroundControllerView.setColorBackgroundSelectionListener(itemSelectListener)
    }

    fun setColorBackgroundOpacityChangeListener(colorBackgroundOpacityChangeListener: (TextStyleColorBackgroundData) -> Unit) {
        binding.colorBackgroundControllerView.setColorBackgroundOpacityChangeListener(colorBackgroundOpacityChangeListener)
    }
}
