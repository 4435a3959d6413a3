/*
 * Shows a preset list in a panel that slides vertically and fades, using the same state machine as
 * the font panel: a slide state, the measured height as the hidden offset, and one animator. The
 * caller supplies presets through setPresetItemViewStates and receives taps with their adapter
 * position through setPresetSelectedListener.
 */
package com.elvalia.texteditorlib.ui.view.preset

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.elvalia.photoeditorlib.main.view.ViewSlideState
import app.ui.inflateAttached
import presetlist.PresetAdapter
import preset.PresetItemViewState
import com.elvalia.texteditorlib.R
import bindings.PresetSelectionBinding

class PresetSelectionView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Called with the tapped preset and its adapter position; while it is null, taps are ignored.
     */
    private var presetSelectedListener: ((PresetItemViewState, Int) -> Unit)? = null
    private val presetAdapter = PresetAdapter()
    private val binding = inflateAttached<PresetSelectionBinding>(R.layout.view_preset_selection_view, true)

    /**
     * Refilled in place by setPresetItemViewStates, so the list instance never changes.
     */
    private var presetItemViewStates = arrayListOf<PresetItemViewState>()

    private var slideState = ViewSlideState.SLIDED_OUT
    private var slideHeight = 0F
    private var currentTranslationY = 0F
    private var animator = ValueAnimator.ofFloat()

    init {
        animator.duration = 200
        animator.addUpdateListener {
            this.currentTranslationY = it.animatedValue as Float
            this.translationY = it.animatedValue as Float
            // Ties alpha to distance: halfway down (200 of 400) the panel is at 0.5 alpha.
            this.alpha = 1 - it.animatedValue as Float / slideHeight
        }
        binding.presetList.adapter = presetAdapter
        presetAdapter.setItemViewStates(presetItemViewStates)
        presetAdapter.setItemSelectedListener { itemPreviewState, adapterPosition ->
        presetSelectedListener?.invoke(itemPreviewState, adapterPosition)
        }
    }

    /**
     * Used to set the starting state before layout; onSizeChanged then places a SLIDED_OUT panel
     * off view.
     */
    fun setSlideState(isSlided: Boolean) {
        slideState = if (isSlided) {
            ViewSlideState.SLIDED_IN
        } else {
            ViewSlideState.SLIDED_OUT
        }
    }

    fun slideIn() {

        // The hidden offset is the measured height, so nothing can animate before the first
        // layout.
        if (slideHeight == 0F) {
            return
        }

        // Ignores repeated calls, so an animation that is already running toward the shown
        // position is not restarted.
        if (slideState != ViewSlideState.SLIDED_OUT) {
            return
        }

        slideState = ViewSlideState.SLIDED_IN
        isClickable = true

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
        // Clearing clickable lets touches reach the views beneath once the panel starts to leave.
        isClickable = false

        animator.setFloatValues(currentTranslationY, slideHeight)
        animator.start()
    }

    fun setPresetItemViewStates(presetItemViewStates: List<PresetItemViewState>) {
        this.presetItemViewStates.clear()
        this.presetItemViewStates.addAll(presetItemViewStates)
        // Unlike the font panel, this does not scroll to any item.
        presetAdapter.setItemViewStates(this.presetItemViewStates)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        slideHeight = h.toFloat()
        // Only a hidden panel follows the new height; a shown one stays at its current
        // translation.
        if (slideState == ViewSlideState.SLIDED_OUT) {
            this.translationY = slideHeight
            this.currentTranslationY = slideHeight
        }
    }

    fun setPresetSelectedListener(presetItemSelectedListener: (PresetItemViewState, Int) -> Unit) {
        presetSelectedListener = presetItemSelectedListener
    }
}
