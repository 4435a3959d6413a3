/*
 * Shows a panel for choosing a blur level with a seek bar, opened and closed with a circular
 * reveal. setViewState stores the current and clicked list items and, when animating, shows the
 * panel and takes focus. Each seek bar move reports the clicked item with the new level through
 * onBlurChanged, so the caller can preview it. Apply reports that item again and cancel reports
 * the stored current one; both hide the panel and notify the visibility listener. The reveal
 * center found on opening is reused when hiding.
 */
package com.elvalia.imagefitlib.bottomcontroller.background.backgroundselectiondetail.blur

import android.animation.Animator
import android.content.Context
import android.graphics.Point
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.view.ViewAnimationUtils
import android.widget.FrameLayout
import android.widget.SeekBar
import com.elvalia.imagefitlib.R
import seekbar.SeekBarChangeListenerAdapter
import com.elvalia.imagefitlib.bottomcontroller.background.backgroundselectiondetail.getScreenPosition
import app.ui.gone
import com.elvalia.imagefitlib.bottomcontroller.background.backgroundselectiondetail.inflateMe
import app.ui.visible
import kotlin.math.hypot
import app.imagefit.databinding.BlurSelectionBinding
import app.background4.BackgroundDetailVisibilityListener
import app.background4.BackgroundListItemViewState

class BlurSelectionView @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attributeSet, defStyleAttr) {

    private val binding = inflateMe<BlurSelectionBinding>(R.layout.view_blur_selection)
    /**
     * The clicked item, rebuilt at each level change. It is null until setViewState runs, and
     * until then the callback receives null.
     */
    private var newViewState: BackgroundListItemViewState? = null
    /**
     * The selection in effect when the panel opened; it is reported on cancel to undo the preview.
     */
    private var currentViewState: BackgroundListItemViewState? = null
    private var onBlurChanged: ((BackgroundListItemViewState?) -> Unit)? = null
    private var revealCenter: Point? = null
    private var backgroundDetailVisibilityListener: BackgroundDetailVisibilityListener? = null

    /**
     * Only the level comes from the seek bar; the maximum is the model default, which matches the
     * seek bar max set in init.
     */
    fun getBlurModel() = BlurModel(binding.blurSeekBar.progress)

    init {
        val defaultBlurModel = BlurModel()
        binding.blurSeekBar.apply {
            // The range comes from the default model, 0 to 4, starting at 2, so seek bar progress
            // and blurLevel are the same number.
            max = defaultBlurModel.blurLevelMax
            progress = defaultBlurModel.blurLevel
            setOnSeekBarChangeListener(object : SeekBarChangeListenerAdapter() {
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    super.onProgressChanged(seekBar, progress, fromUser)
                    newViewState = newViewState?.withBackgroundModel(BlurModel(progress))
                    onBlurChanged?.invoke(newViewState)
                }
            })
        }

        binding.applyButton.setOnClickListener {
            confirmSelection()
        }

        binding.cancelButton.setOnClickListener {
            cancelSelection()
        }

        // A back key press is consumed whenever it arrives, and it closes the panel only if the
        // panel is visible. Key events arrive only while the view has focus, which setViewState
        // requests.
        setOnKeyListener { v, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
                if (visibility == View.VISIBLE) {
                    cancelSelection()
                }
                true
            } else {
                false
            }
        }
    }

    /**
     * Shrinks a circle from the full diagonal down to zero over 300 ms; for example, a 1080 by 400
     * panel gives a radius of about 1151.7. The center falls back to 0, 0 when no reveal center
     * was set.
     */
    private fun hideWithReveal(onEnd: () -> Unit = {}) {
        val radius = hypot(measuredWidth.toDouble(), measuredHeight.toDouble()).toFloat()
        val hideAnimator = ViewAnimationUtils.createCircularReveal(
            this,
            revealCenter?.x ?: 0,
            revealCenter?.y ?: 0,
            radius,
            0f
        ).setDuration(300)
        hideAnimator.addListener(CircularRevealListener(onEnd, this))
        hideAnimator.start()
    }

    /**
     * Reports the clicked item once more, so the caller keeps it as the selection.
     */
    private fun confirmSelection() {
        onBlurChanged?.invoke(newViewState)

        hideWithReveal()
        backgroundDetailVisibilityListener?.onDetailHidden()
    }

    /**
     * Reports the original item to undo the preview. The seek bar returns to the original level
     * only when the hide animation ends, and only if that item holds a BlurModel.
     */
    fun cancelSelection() {
        onBlurChanged?.invoke(currentViewState)
        // restore the seek bar to the previous blur level once hidden
        hideWithReveal {
            (currentViewState?.backgroundModel as? BlurModel)?.let {
                binding.blurSeekBar.progress = it.blurLevel
            }
        }
        backgroundDetailVisibilityListener?.onDetailHidden()
    }

    fun setViewState(currentViewState: BackgroundListItemViewState, newViewState: BackgroundListItemViewState, view: View?, animate: Boolean) {
        this.currentViewState = currentViewState
        this.newViewState = newViewState

        (currentViewState.backgroundModel as? BlurModel)?.let {
            binding.blurSeekBar.progress = it.blurLevel
        }

        // Without animate, only the items and seek bar are set: there is no reveal, no visibility
        // callback and no focus.
        if (!animate) {
            return
        }

        revealFrom(view)
        backgroundDetailVisibilityListener?.onDetailShown()
        isFocusableInTouchMode = true
        requestFocus()
    }

    private fun revealFrom(view: View?) {
        // With a null view the panel is shown without animation, and the previous reveal center is kept.
        if (view == null) visible()
        view?.let {
            val radius = hypot(measuredWidth.toDouble(), measuredHeight.toDouble()).toFloat()
            // Both positions are in screen coordinates. For example, a 200 by 80 view at 100, 900,
            // with this panel at 0, 600, gives a center of 200, 340. Sizes are halved with integer
            // division.
            val centerInEditorScreen = view.getScreenPosition()
            val centerInView = getScreenPosition()
            // center of the clicked view, relative to this view
            val x =
                centerInEditorScreen.x + view.measuredWidth / 2 - centerInView.x
            val y =
                centerInEditorScreen.y + view.measuredHeight / 2 - centerInView.y
            revealCenter = Point(x, y)
            val revealAnimator = ViewAnimationUtils.createCircularReveal(
                this, revealCenter!!.x, revealCenter!!.y, 0f, radius
            )
            revealAnimator.duration = 300
            visible()
            revealAnimator.start()
        }
    }

    fun setBackgroundDetailVisibilityListener(backgroundDetailVisibilityListener: BackgroundDetailVisibilityListener) {
        this.backgroundDetailVisibilityListener = backgroundDetailVisibilityListener
    }

    fun setOnBlurChangedListener(onBlurChanged: (BackgroundListItemViewState?) -> Unit) {
        this.onBlurChanged = onBlurChanged
    }

    /**
     * Runs the caller's onEnd and then sets the panel gone; the other callbacks do nothing.
     */
    class CircularRevealListener(
        private val onEnd: () -> Unit,
        private val view: BlurSelectionView
    ) : Animator.AnimatorListener {
        override fun onAnimationRepeat(animation: Animator) {

        }

        override fun onAnimationEnd(animation: Animator) {
            onEnd()
            view.gone()
        }

        override fun onAnimationCancel(animation: Animator) {

        }

        override fun onAnimationStart(animation: Animator) {
        }
    }
}
