/*
 * Shows a font list in a panel that slides between translationY equal to its own height (hidden,
 * alpha 0) and 0 (shown, alpha 1). setItemViewStates refills a local list, hands it to the adapter
 * and scrolls to the selected font. Row taps and the market button go to the callbacks stored by
 * the two setters. Neither slide method does anything until onSizeChanged has recorded a nonzero
 * height.
 */
package com.elvalia.texteditorlib.ui.view.fonts

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.elvalia.photoeditorlib.main.view.ViewSlideState
import app.ui.inflateAttached
import fontlist.FontAdapter
import fontlist.FontItemViewState
import com.elvalia.texteditorlib.R
import bindings.FontSelectionBinding

class FontSelectionView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val fontAdapter = FontAdapter()
    private val binding = inflateAttached<FontSelectionBinding>(R.layout.view_font_selection_view, true)

    private var fontSelectedListener: ((FontItemViewState) -> Unit)? = null
    private var fontMarketSelectedListener: (() -> Unit)? = null

    /**
     * The view's own copy of the states: setItemViewStates clears and refills this same list
     * rather than replacing it.
     */
    private var itemViewStates = arrayListOf<FontItemViewState>()

    private var slideState = ViewSlideState.SLIDED_OUT
    private var slideHeight = 0F
    private var currentTranslationY = 0F
    /**
     * One animator serves both directions; slideIn and slideOut only change its start and end
     * values.
     */
    private var animator = ValueAnimator.ofFloat()

    init {
        animator.duration = 200
        animator.addUpdateListener {
            // Stored so that the next slide starts from wherever this animation stopped.
            this.currentTranslationY = it.animatedValue as Float
            this.translationY = it.animatedValue as Float
            // Alpha falls linearly as the panel moves down: with slideHeight 400, a value of 100
            // gives 1 - 100/400 = 0.75, and 400 gives 0.
            this.alpha = 1 - it.animatedValue as Float / slideHeight
        }

        binding.fontList.adapter = fontAdapter
        fontAdapter.setItemViewStates(itemViewStates)
        fontAdapter.setItemSelectedListener { fontSelectedListener?.invoke(it) }
        binding.buttonMarket.setOnClickListener { fontMarketSelectedListener?.invoke() }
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

        if (slideHeight == 0F) {
            return
        }

        if (slideState != ViewSlideState.SLIDED_OUT) {
            return
        }

        slideState = ViewSlideState.SLIDED_IN
        // A clickable panel consumes touches that land on it while shown.
        isClickable = true

        // Starting from the current offset lets a slide-in reverse a half-finished slide-out
        // smoothly, for example from 300 to 0 rather than from 400.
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

        animator.setFloatValues(currentTranslationY, slideHeight)
        animator.start()
    }

    fun setItemViewStates(itemViewStates: List<FontItemViewState>) {
        this.itemViewStates.clear()
        this.itemViewStates.addAll(itemViewStates)
        fontAdapter.setItemViewStates(this.itemViewStates)

        //Scroll to the currently selected font.
        val selectedFontItemIndex = itemViewStates.indexOfFirst {
            it.isSelected
        }
        // indexOfFirst yields -1 when no state is selected, and the list then keeps its scroll
        // position.
        if (selectedFontItemIndex != -1) {
            binding.fontList.smoothScrollToPosition(selectedFontItemIndex)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        slideHeight = h.toFloat()
        // A hidden panel is moved down by its full new height so that it stays out of view after a
        // resize; a shown panel keeps its offset.
        if (slideState == ViewSlideState.SLIDED_OUT) {
            this.translationY = slideHeight
            this.currentTranslationY = slideHeight
        }
    }

    fun setFontMarketSelectedListener(fontMarketClickListener: () -> Unit) {
        fontMarketSelectedListener = fontMarketClickListener
    }

    fun setFontSelectedListener(itemSelectedListener: (FontItemViewState) -> Unit) {
        fontSelectedListener = itemSelectedListener
    }
}
