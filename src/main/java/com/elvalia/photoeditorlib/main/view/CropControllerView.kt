/*
 * Panel of four crop buttons that slides vertically in and out by animating translationY. Each
 * button click is reported as a CropDetailAction through onCropControllerChildClicked.
 * toggleSlide, slideOut and onSizeChanged share the slide state, current offset and slide
 * distance. The distance is the view's own height, so "slid out" means pushed down by its full
 * height and "slid in" means an offset of 0. The panel starts slid out, and slide calls do nothing
 * until onSizeChanged has reported a non-zero height.
 */
package com.elvalia.photoeditorlib.main.view

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.databinding.DataBindingUtil
import com.elvalia.photoeditorlib.main.action.CropDetailAction
import com.elvalia.photoeditorlib.main.view.ViewSlideState.SLIDED_IN
import com.elvalia.photoeditorlib.main.view.ViewSlideState.SLIDED_OUT
import com.elvalia.photoeditorlib.R
import com.elvalia.photoeditorlib.databinding.ViewCropControllerBinding

class CropControllerView
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr) {

    private val binding =
        DataBindingUtil.inflate<ViewCropControllerBinding>(
            LayoutInflater.from(context),
            R.layout.view_crop_controller,
            this,
            true
        )

    // Null until the owner sets it; clicks before then are dropped.
    var onCropControllerChildClicked: ((CropDetailAction) -> Unit)? = null

    init {
        binding.flipButton.setOnClickListener {
            onCropControllerChildClicked?.invoke(CropDetailAction.FLIP)
        }

        binding.rotateButton.setOnClickListener {
            onCropControllerChildClicked?.invoke(CropDetailAction.ROTATE)
        }

        binding.transformButton.setOnClickListener {
            onCropControllerChildClicked?.invoke(CropDetailAction.TRANSFORM)
        }

        binding.cropButton.setOnClickListener {
            onCropControllerChildClicked?.invoke(CropDetailAction.CROP)
        }
    }

    // Holds the last translation written by the animator or by onSizeChanged. New animations start
    // from it, so reversing mid-slide continues from the current position instead of jumping.
    private var currentOffset = 0f

    private var slideState: ViewSlideState = SLIDED_OUT
    private var slideDistance: Float = 0f
    // One animator serves both directions; each slide call resets its range before starting it.
    private val animator: ValueAnimator =
        ValueAnimator.ofFloat().apply {
            duration = 200L
            addUpdateListener {
                this@CropControllerView.currentOffset = it.animatedValue as Float
                translationY = it.animatedValue as Float
            }
        }

    // Moves only a slid-in panel and is a no-op otherwise, so owners can call it without checking
    // state first.
    fun slideOut() {
        // Zero means no size has been reported yet, so there is no target to animate to.
        if (slideDistance == 0f) return
        if (slideState == SLIDED_IN) {
            slideState = SLIDED_OUT
            isClickable = false
            animator.setFloatValues(currentOffset, slideDistance)
            animator.start()
        }
    }

    fun toggleSlide() {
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

    // Example: a 300 px tall panel gets slideDistance 300 and, while slid out, is set straight to
    // translationY 300 without animation. A slid-in panel keeps its offset of 0 on resize.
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
