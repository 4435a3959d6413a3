/*
 * Shows the preset colours from ColorDataSource and lets the user preview, apply or cancel a
 * colour background. setViewState must be called first: it stores the state to restore and the
 * state to edit, highlights the colour of the old state, and can reveal the view with a circular
 * animation from a tapped view's centre. Each tap puts the colour into currentState and sends it
 * to the callback at once, so the host can preview it. Apply resends it only if a colour was
 * tapped, while cancel or the back key sends back the initial state. Both close with a shrinking
 * reveal around the same centre and notify the visibility listener.
 */
package com.elvalia.imagefitlib.bottomcontroller.background.backgroundselectiondetail.color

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
import colorlist.ColorAdapter
import colorlist.ColorDataSource
import colorlist.ColorItem
import com.elvalia.imagefitlib.R
import com.elvalia.imagefitlib.bottomcontroller.background.backgroundselectiondetail.getScreenPosition
import app.ui.gone
import com.elvalia.imagefitlib.bottomcontroller.background.backgroundselectiondetail.inflateMe
import app.ui.visible
import app.imagefit.databinding.ColorSelectionBinding
import kotlin.math.hypot

class ColorSelectionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val binding = inflateMe<ColorSelectionBinding>(R.layout.view_color_selection)

    /**
     * This list is built once, and its items are changed in place for selection and then
     * resubmitted, so the list and the adapter share the same objects.
     */
    private val colorItems = createColorItems()

    private val adapter = ColorAdapter()

    private var onColorSelected: ((BackgroundListItemViewState?) -> Unit)? = null

    /**
     * This is the state being edited. Until setViewState runs it is null, and taps keep it null
     * because of the safe call.
     */
    private var currentState: BackgroundListItemViewState? = null

    /**
     * This is the state sent back on cancel.
     */
    private var initialState: BackgroundListItemViewState? = null

    /**
     * A tap sets this flag and setViewState resets it. Confirm resends currentState only when it
     * is true.
     */
    private var colorChanged = false

    private var visibilityListener: BackgroundDetailVisibilityListener? = null

    /**
     * This is the centre of the hide animation in this view's coordinates. Only showWithReveal
     * sets it, and only with a non-null view, so it keeps the last centre, or (0,0) if it was
     * never set.
     */
    private var revealCenter: Point? = null

    init {
        binding.colorsList.adapter = adapter
        adapter.submitColors(colorItems)
        adapter.setOnItemClickListener { onColorItemSelected(it) }
        binding.applyButton.setOnClickListener { onConfirmClicked() }
        binding.cancelButton.setOnClickListener { onCancelClicked() }
        // The key listener fires only while this view has focus, which setViewState requests after
        // an animated show.
        setOnKeyListener { _, keyCode, event -> onKeyPressed(keyCode, event) }
    }

    /**
     * Highlights the tapped item, swaps its colour into currentState and sends that state at once,
     * before apply or cancel.
     */
    private fun onColorItemSelected(item: ColorItem) {
        colorChanged = true
        markItemSelected(item)
        currentState = currentState?.withBackgroundModel(backgroundModel = item.colorModel)
        onColorSelected?.invoke(currentState)
    }

    private fun onConfirmClicked() {
        confirm()
    }

    private fun onCancelClicked() {
        cancel()
    }

    private fun onKeyPressed(keyCode: Int, event: KeyEvent): Boolean {
        // Consumes every back-key down event, even while hidden, but cancels only while visible.
        // The matching up event returns false.
        return if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
            if (visibility == VISIBLE) {
                cancel()
            }
            true
        } else {
            false
        }
    }

    private fun createColorItems(): List<ColorItem> {
        return ColorDataSource.getColors().map { colorModel -> ColorItem(colorModel) }
    }

    private fun hideWithReveal() {
        // This is the view's diagonal: a circle of that radius around any point inside the view
        // covers all of it, so 1080×600 gives about 1235.6 px.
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
                    // The view becomes GONE only after the shrink ends, so it stays on screen
                    // during the animation.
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

    private fun scrollToTop() {
        binding.colorsList.layoutManager?.scrollToPosition(0)
    }

    /**
     * Unselects every colour and resubmits the same list objects. It is public, so a host can call
     * it as well.
     */
    fun clearSelection() {
        colorItems.forEach { colorItem ->
            colorItem.isSelected = false
        }
        adapter.submitColors(colorItems)
    }

    private fun confirm() {
        // Each tap has already sent currentState, so this only repeats the last one. With no tap,
        // nothing is sent.
        if (colorChanged) {
            onColorSelected?.invoke(currentState)
        }
        hideWithReveal()
        visibilityListener?.onDetailHidden()
    }

    private fun cancel() {
        // Always sends the state captured in setViewState, which undoes any previewed taps.
        onColorSelected?.invoke(initialState)
        hideWithReveal()
        visibilityListener?.onDetailHidden()
    }

    fun setViewState(
        currentViewState: BackgroundListItemViewState,
        newViewState: BackgroundListItemViewState,
        revealCenterView: View?,
        animate: Boolean
    ) {
        colorChanged = false
        initialState = currentViewState
        currentState = newViewState

        // The highlight follows the state being replaced, not newViewState.
        val backgroundModel = currentViewState?.backgroundModel
        if (backgroundModel is ColorModel) {
            markModelSelected(backgroundModel)
        } else {
            // background is null or of different type, clean selections
            clearSelection()
            scrollToTop()
        }

        // Without animation the method returns here: visibility stays as it was, the listener is
        // not told that the detail is shown, and focus is not requested.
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

            // The centre is the point from getScreenPosition plus half the clicked view's size,
            // minus this view's point. A clicked view at (100,800) sized 60×40, with this view at
            // (0,700), gives (130,120).
            val clickedViewRelativeCenterX =
                clickedViewCenter.x + (revealCenterView.measuredWidth / 2) - thisViewPosition.x
            val clickedViewRelativeCenterY =
                clickedViewCenter.y + (revealCenterView.measuredHeight / 2) - thisViewPosition.y

            revealCenter = Point(clickedViewRelativeCenterX, clickedViewRelativeCenterY)

            // Grows from radius 0 at the tapped centre to the diagonal. visible() runs before
            // start so that the reveal is drawn.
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
            // With no reveal view the panel simply appears, and revealCenter keeps its old value.
            visible()
        }
    }

    /**
     * Each item is compared with == to the tapped one, and the whole list is resubmitted.
     */
    private fun markItemSelected(selectedModel: ColorItem) {
        colorItems.forEach { colorItem ->
            colorItem.isSelected = colorItem == selectedModel
        }
        adapter.submitColors(colorItems)
    }

    /**
     * Matches by model equality. ColorModel is a data class, so every item with the same colorHex
     * is highlighted, and none is highlighted if that hex is not in the list.
     */
    private fun markModelSelected(backgroundModel: ColorModel) {
        colorItems.forEach { colorItem ->
            colorItem.isSelected = colorItem.colorModel == backgroundModel
        }
        adapter.submitColors(colorItems)
    }

    fun setBackgroundDetailVisibilityListener(backgroundDetailVisibilityListener: BackgroundDetailVisibilityListener) {
        visibilityListener = backgroundDetailVisibilityListener
    }

    fun setOnColorSelectedListener(onColorSelected: (BackgroundListItemViewState?) -> Unit) {
        this.onColorSelected = onColorSelected
    }
}
