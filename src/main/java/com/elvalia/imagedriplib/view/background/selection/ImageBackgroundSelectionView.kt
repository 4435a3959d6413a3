/*
 * Builds a LinearLayout that hosts a RecyclerView of background items and a color image, and
 * slides vertically by its own height while fading out. Clicks on adapter items are passed to
 * every registered listener. Selection events bind the event to the layout, push the list to the
 * adapter and can scroll to the selected item. The animator, slideIn, slideOut and onSizeChanged
 * share slideState, viewHeight and currentTranslationY. Sliding does nothing until a size has been
 * measured, and a measured view that is slid out is pushed down by its full height.
 */
package com.elvalia.imagedriplib.view.background.selection

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout

import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.SimpleItemAnimator

import androidx.core.content.ContextCompat

import app.drip.databinding.RecyclerItemBaseBinding

import com.elvalia.imagedriplib.ColorResources
import com.elvalia.imagedriplib.LayoutResources
import com.elvalia.imagedriplib.ViewSlideState
import com.elvalia.imagedriplib.view.background.ImageBackgroundViewState

import km.BackgroundSelectionState

import lm.BackgroundItemViewState
import lm.BackgroundListAdapter

class ImageBackgroundSelectionView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Passing true attaches the inflated layout directly to this view.
     */
    private val binding: RecyclerItemBaseBinding =
        DataBindingUtil.inflate(
            LayoutInflater.from(context),
            LayoutResources.drip_layout_background_selection,
            this,
            true
        )

    /**
     * Invoked when the color view is clicked, with the selected state of the current item.
     */
    var onColorViewClicked: ((Boolean) -> Unit)? = null
    /**
     * This stays 0 until onSizeChanged runs; the slide methods return early while it is 0, and the
     * animator's alpha formula divides by it.
     */
    private var viewHeight = 0f
    /**
     * Holds the last animated offset so that a reversed slide starts from where the previous one
     * stopped, not from an end point.
     */
    private var currentTranslationY = 0f

    private val itemClickedListeners =
        arrayListOf<(position: Int, item: BackgroundItemViewState) -> Unit>()
    /**
     * The default configuration strokes items with color_stroke; setItemViewConfiguration can
     * replace it later.
     */
    private val adapter: BackgroundListAdapter = BackgroundListAdapter(
        BackgroundItemViewConfiguration(
            backgroundItemState = BackgroundItemState.Stroke(
                ContextCompat.getColor(context, ColorResources.color_stroke)
            )
        )
    )

    /**
     * The view starts slid out, so the first onSizeChanged moves it off-screen below.
     */
    private var slideState = ViewSlideState.SLIDED_OUT
    private val animator = ValueAnimator.ofFloat().apply {
        duration = 200
        addUpdateListener {
            currentTranslationY = it.animatedValue as Float
            translationY = it.animatedValue as Float
            // Alpha falls linearly with the offset. For example, with viewHeight 400, an offset of
            // 100 gives alpha 0.75, and a full offset of 400 gives 0.
            alpha = 1f - ((it.animatedValue as Float) / viewHeight)
        }
    }

    init {
        binding.recyclerView.adapter = adapter
        // Adapter clicks go through notifyItemClicked, so external listeners receive them.
        adapter.setItemClickedListener { position, item -> notifyItemClicked(position, item) }
        (binding.recyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

        binding.recyclerView.setHasFixedSize(true)

        binding.imageView.setOnClickListener {
            // When no item is bound, the callback receives false.
            onColorViewClicked?.invoke(binding.item?.isSelected ?: false)
        }
    }

    fun getSelectedItemViewState() = binding.item

    fun addItemClickedListener(
        itemClickedListener: (position: Int, item: BackgroundItemViewState) -> Unit
    ) {
        // The check uses lambda equality, so registering the same instance twice keeps a single
        // entry.
        if (!itemClickedListeners.contains(itemClickedListener)) {
            itemClickedListeners.add(itemClickedListener)
        }
    }

    fun notifyItemClicked(position: Int, item: BackgroundItemViewState) {
        itemClickedListeners.forEach { it.invoke(position, item) }
    }

    /**
     * This only records the state. It starts no animation and does not move the view, so the
     * position stays unchanged until a slide call or a size change slid out pushes it down.
     */
    fun setSlidedIn(isSlidedIn: Boolean) {
        slideState =
            if (isSlidedIn) ViewSlideState.SLIDED_IN else ViewSlideState.SLIDED_OUT
    }

    fun slideIn() {

        // Before the view is measured there is no distance to travel, so the call is dropped and
        // the state stays unchanged.
        if (viewHeight == 0f) return

        if (slideState == ViewSlideState.SLIDED_OUT) {
            slideState = ViewSlideState.SLIDED_IN
            isClickable = true

            animator.run {
                // Animates from the current offset back to 0. Because the state check runs first,
                // repeated calls while slid in do nothing.
                setFloatValues(currentTranslationY, 0f)
                start()
            }
        }
    }

    fun slideOut() {

        if (viewHeight == 0f) return

        if (slideState == ViewSlideState.SLIDED_IN) {
            slideState = ViewSlideState.SLIDED_OUT
            // Clicks are turned off while the view is hidden or moving away.
            isClickable = false

            animator.run {
                setFloatValues(currentTranslationY, viewHeight)
                start()
            }
        }
    }

    fun onSelectedBackgroundItemChanged(selectedBackgroundItemChangedEvent: BackgroundSelectionState) {

        // Storing the event here makes it available to getSelectedItemViewState and the color-view
        // click handler.
        binding.item = selectedBackgroundItemChangedEvent

        adapter.submitItemsChanged(
            selectedBackgroundItemChangedEvent.backgroundViewState.itemViewStateList,
            selectedBackgroundItemChangedEvent.selectedItemIndex,
            selectedBackgroundItemChangedEvent.oldPosition,
            selectedBackgroundItemChangedEvent.shouldScroll
        )

        if (selectedBackgroundItemChangedEvent.shouldScroll) {
            // Scrolling runs after the list is submitted, so the selected index is part of the new
            // items.
            binding.recyclerView.scrollToPosition(selectedBackgroundItemChangedEvent.selectedItemIndex)
        }
    }

    fun setBackgroundViewState(backgroundViewState: ImageBackgroundViewState) {
        // Only the changed position is passed along with the full list; the adapter decides what
        // to refresh.
        adapter.submitItemsAt(backgroundViewState.itemViewStateList, backgroundViewState.changedPosition)
    }

    public override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        viewHeight = h.toFloat()
        // A slid-in view keeps its translation; only a slid-out view is moved down by the new
        // height.
        if (slideState == ViewSlideState.SLIDED_OUT) {
            translationY = viewHeight
            currentTranslationY = viewHeight
        }
    }

    fun setItemViewConfiguration(backgroundItemViewConfiguration: BackgroundItemViewConfiguration) {
        adapter.backgroundItemViewConfiguration = backgroundItemViewConfiguration
    }
}
