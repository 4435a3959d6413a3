/*
 * Shows the non-null gradients from GradientPresets and lets the user preview, apply or cancel a
 * gradient background. setViewState must be called first: it saves the state to restore and the
 * state to edit, highlights the gradient of the old state, and can reveal the panel with a
 * circular animation from a tapped view's centre. Each tap writes the gradient into currentState
 * and sends it to the callback at once for preview. Apply resends it only after a tap, while
 * cancel or the back key sends back the initial state. Both end with a shrinking reveal around the
 * stored centre and notify the visibility listener.
 */
package com.elvalia.imagefitlib.bottomcontroller.background.backgroundselectiondetail.gradient

import android.animation.Animator
import android.content.Context
import android.graphics.Point
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.view.ViewAnimationUtils
import android.widget.FrameLayout
import app.background4.BackgroundDetailVisibilityListener
import app.background4.BackgroundListItemViewState
import com.elvalia.imagefitlib.R
import com.elvalia.imagefitlib.bottomcontroller.background.backgroundselectiondetail.getScreenPosition
import app.ui.gone
import com.elvalia.imagefitlib.bottomcontroller.background.backgroundselectiondetail.inflateMe
import app.ui.visible
import app.imagefit.databinding.ViewGradientSelectionBinding
import app.gradient.GradientAdapter
import app.gradient.GradientListItemViewState
import app.gradient.GradientPresets
import kotlin.math.hypot

class GradientSelectionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val binding = inflateMe<ViewGradientSelectionBinding>(R.layout.view_gradient_selection)

    /**
     * These items are created once and mutated through setSelected. The same objects are
     * resubmitted to the adapter after every change.
     */
    private val gradientItems = createGradientItems()

    private val adapter = GradientAdapter()

    private var onGradientSelected: ((BackgroundListItemViewState?) -> Unit)? = null

    /**
     * This is the state being edited. It is null until setViewState, and while it is null the safe
     * call in a tap keeps it null.
     */
    private var currentState: BackgroundListItemViewState? = null

    /**
     * This is the state handed back on cancel.
     */
    private var initialState: BackgroundListItemViewState? = null

    /**
     * Set by a tap and cleared by setViewState. It decides whether confirm resends currentState.
     */
    private var gradientChanged = false

    private var visibilityListener: BackgroundDetailVisibilityListener? = null

    /**
     * This is the hide-animation centre in local coordinates. Only an animated show with a
     * non-null view updates it, so it otherwise holds the previous centre or falls back to (0,0).
     */
    private var revealCenter: Point? = null

    init {
        binding.gradientsList.adapter = adapter
        adapter.submitGradients(gradientItems)
        adapter.setOnItemClickListener { onGradientItemSelected(it) }
        binding.applyButton.setOnClickListener { onConfirmClicked() }
        binding.cancelButton.setOnClickListener { onCancelClicked() }
        // Back presses reach this listener only when the view is focused, which an animated
        // setViewState arranges.
        setOnKeyListener { _, keyCode, event -> onKeyPressed(keyCode, event) }
    }

    /**
     * Highlights the tapped gradient, puts it into currentState and notifies the host immediately,
     * so the change is previewed before apply or cancel.
     */
    private fun onGradientItemSelected(item: GradientListItemViewState) {
        gradientChanged = true
        markItemSelected(item)
        currentState = currentState?.withBackgroundModel(backgroundModel = item.gradientModel)
        onGradientSelected?.invoke(currentState)
    }

    private fun onConfirmClicked() {
        confirm()
    }

    private fun onCancelClicked() {
        cancel()
    }

    private fun onKeyPressed(keyCode: Int, event: KeyEvent): Boolean {
        // Every back-key down event is consumed, even while hidden, but cancel runs only when
        // visible. Up events and other keys return false.
        return if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
            if (visibility == VISIBLE) {
                cancel()
            }
            true
        } else {
            false
        }
    }

    private fun createGradientItems(): List<GradientListItemViewState> {
        // Null presets are dropped, and every remaining gradient starts unselected.
        return GradientPresets.gradients.filterNotNull().map { GradientListItemViewState(it, false) }
    }

    private fun hideWithReveal() {
        // This is the diagonal of the view, large enough to cover it from any centre inside it. A
        // 720×400 view gives about 823.7 px.
        val hideRadius = hypot(measuredWidth.toDouble(), measuredHeight.toDouble()).toFloat()

        ViewAnimationUtils.createCircularReveal(
            this,
            revealCenter?.x ?: 0,
            revealCenter?.y ?: 0,
            hideRadius,
            0f
        ).apply {
            duration = 300
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                    // Hiding waits for the end of the animation, so the shrinking circle stays
                    // visible.
                    gone()
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationStart(animation: Animator) {
                }
            })
            start()
        }
    }

    private fun confirm() {
        // Taps already pushed currentState, so this repeats the last tap. If nothing was tapped,
        // no callback runs.
        if (gradientChanged) {
            onGradientSelected?.invoke(currentState)
        }
        hideWithReveal()
        visibilityListener?.onDetailHidden()
    }

    private fun cancel() {
        // Restores the state saved in setViewState, reverting whatever the taps previewed.
        onGradientSelected?.invoke(initialState)
        hideWithReveal()
        visibilityListener?.onDetailHidden()
    }

    private fun scrollToTop() {
        binding.gradientsList.layoutManager?.scrollToPosition(0)
    }

    /**
     * Clears every selection and resubmits the same items.
     */
    private fun clearSelection() {
        gradientItems.forEach { gradientItem ->
            gradientItem.setSelected(false)
        }
        adapter.submitGradients(gradientItems)
    }

    fun setViewState(
        currentViewState: BackgroundListItemViewState,
        newViewState: BackgroundListItemViewState,
        revealCenterView: View?,
        animate: Boolean
    ) {
        gradientChanged = false
        initialState = currentViewState
        currentState = newViewState

        // Selection is taken from the state being replaced, not from newViewState.
        val backgroundModel = currentViewState?.backgroundModel
        if (backgroundModel is GradientModel) {
            markModelSelected(backgroundModel)
        } else {
            // background is null or of different type, clean selections
            clearSelection()
            scrollToTop()
        }

        // A non-animated call stops here, without changing visibility, notifying the listener or
        // taking focus.
        if (animate) {
            showWithReveal(revealCenterView)
        } else {
            return
        }

        visibilityListener?.onDetailShown()

        // take focus so that the back key reaches this view's key listener
        isFocusableInTouchMode = true
        requestFocus()
    }

    private fun showWithReveal(revealCenterView: View?) {
        if (revealCenterView != null) {
            val finalRadius = hypot(measuredWidth.toDouble(), measuredHeight.toDouble()).toFloat()

            // retrieve clicked view's position on screen
            val clickedViewCenter =
                revealCenterView.getScreenPosition()
            // convert coordinates to this view's coordinates
            val thisViewPosition = getScreenPosition()

            // The clicked view's screen point plus half its width and height, minus this view's
            // screen point. A view at (40,900) sized 80×80, inside this view at (0,760), gives
            // (80,180).
            val clickedViewRelativeCenterX =
                clickedViewCenter.x + (revealCenterView.measuredWidth / 2) - thisViewPosition.x
            val clickedViewRelativeCenterY =
                clickedViewCenter.y + (revealCenterView.measuredHeight / 2) - thisViewPosition.y

            revealCenter = Point(clickedViewRelativeCenterX, clickedViewRelativeCenterY)

            // Expands from radius 0 to the diagonal around the tapped centre. visible() comes
            // before start so that the expanding circle shows.
            ViewAnimationUtils.createCircularReveal(
                this,
                clickedViewRelativeCenterX,
                clickedViewRelativeCenterY,
                0f,
                finalRadius
            ).apply {
                duration = 300
                visible()
                start()
            }
        } else {
            // Without a reveal view the panel just appears, and revealCenter is left unchanged.
            visible()
        }
    }

    /**
     * Items are compared with == to the tapped item before the list is resubmitted.
     */
    private fun markItemSelected(selectedModel: GradientListItemViewState) {
        gradientItems.forEach { gradientItem ->
            gradientItem.setSelected(gradientItem == selectedModel)
        }
        adapter.submitGradients(gradientItems)
    }

    /**
     * GradientModel is a data class, so every preset equal in orientation, both colours and name
     * is highlighted, and none if no preset matches.
     */
    private fun markModelSelected(backgroundModel: GradientModel) {
        gradientItems.forEach { gradientItem ->
            gradientItem.setSelected(gradientItem.gradientModel == backgroundModel)
        }
        adapter.submitGradients(gradientItems)
    }

    fun setBackgroundDetailVisibilityListener(backgroundDetailVisibilityListener: BackgroundDetailVisibilityListener) {
        visibilityListener = backgroundDetailVisibilityListener
    }

    fun setOnGradientSelectedListener(onGradientSelected: (BackgroundListItemViewState?) -> Unit) {
        this.onGradientSelected = onGradientSelected
    }
}
