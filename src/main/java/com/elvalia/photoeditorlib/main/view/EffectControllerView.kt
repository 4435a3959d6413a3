/*
 * Panel of three effect buttons (motion, glitch, mirror) that slides up and down by animating
 * translationY. Clicks are reported as EffectDetailAction values through
 * onEffectControllerChildClicked. toggleSlide, slideOut and onSizeChanged share the slide state,
 * offset and distance. The distance equals the panel's height, so slid out is a full-height
 * downward shift and slid in is offset 0. The panel starts out of view and ignores slide calls
 * until it has a non-zero height.
 */
package com.elvalia.photoeditorlib.main.view

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.databinding.DataBindingUtil
import com.elvalia.photoeditorlib.main.action.EffectDetailAction
import com.elvalia.photoeditorlib.main.view.ViewSlideState.SLIDED_IN
import com.elvalia.photoeditorlib.main.view.ViewSlideState.SLIDED_OUT
import com.elvalia.photoeditorlib.R
import com.elvalia.photoeditorlib.databinding.ViewEffectControllerBinding

class EffectControllerView
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr) {

    private val binding =
        DataBindingUtil.inflate<ViewEffectControllerBinding>(
            LayoutInflater.from(context),
            R.layout.view_effect_controller,
            this,
            true
        )

    // Left null until the owner assigns it; clicks in the meantime have no effect.
    var onEffectControllerChildClicked: ((EffectDetailAction) -> Unit)? = null

    init {
        binding.motionButton.setOnClickListener {
            onEffectControllerChildClicked?.invoke(EffectDetailAction.MOTION)
        }

        binding.glitchButton.setOnClickListener {
            onEffectControllerChildClicked?.invoke(EffectDetailAction.GLITCH)
        }

        binding.mirrorButton.setOnClickListener {
            onEffectControllerChildClicked?.invoke(EffectDetailAction.MIRROR)
        }
    }

    // Tracks where the panel currently sits, so a new animation starts there even if the previous
    // one was interrupted.
    private var currentOffset = 0f

    private var slideState: ViewSlideState = SLIDED_OUT
    private var slideDistance: Float = 0f
    private val animator: ValueAnimator =
        ValueAnimator.ofFloat().apply {
            duration = 200L
            addUpdateListener {
                this@EffectControllerView.currentOffset = it.animatedValue as Float
                translationY = it.animatedValue as Float
            }
        }

    // Only acts when the panel is in; calling it while the panel is already out changes nothing.
    fun slideOut() {
        if (slideDistance == 0f) return
        if (slideState == SLIDED_IN) {
            slideState = SLIDED_OUT
            isClickable = false
            animator.setFloatValues(currentOffset, slideDistance)
            animator.start()
        }
    }

    fun toggleSlide() {
        // No height known yet, so neither direction has a target.
        if (slideDistance == 0f) return
        if (slideState == SLIDED_OUT) {
            slideState = SLIDED_IN
            this.isClickable = true
            animator.setFloatValues(this.currentOffset, 0f)
            animator.start()
        } else {
            slideState = SLIDED_OUT
            this.isClickable = false
            animator.setFloatValues(this.currentOffset, slideDistance)
            animator.start()
        }
    }

    // Example: a panel 240 px tall gets slideDistance 240 and, if out, jumps to translationY 240
    // at once. A panel that is in stays at 0.
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        slideDistance = h.toFloat()
        if (slideState == SLIDED_OUT) {
            translationY = slideDistance
            currentOffset = slideDistance
        }
    }

    fun isSlidedIn(): Boolean {
        return slideState == SLIDED_IN
    }
}
