/*
 * Shows a scrollable list of portrait items in a RecyclerView and slides the whole view vertically
 * in and out with a fade. Item clicks from the adapter go to every registered listener in the
 * order they were added. The slide distance comes from the view's height in onSizeChanged, so
 * slideIn and slideOut do nothing until the view has been laid out. Selection events bind the
 * chosen item to the layout and let the adapter update both the old and the new positions.
 */
package com.elvalia.portraitlib.view.portrait.selection.portrait

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.SimpleItemAnimator
import com.elvalia.portraitlib.R
import com.elvalia.portraitlib.ViewSlideState
import app.databinding.ColorListBinding
import app.portrait.ImagePortraitViewState
import ui.portrait.list.PortraitItemAdapter
import ui.portrait.list.PortraitItemViewState
import belvitor.PortraitItemState

class ImagePortraitSelectionView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val binding: ColorListBinding =
        DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.layout_portrait_selection, this, true)

    /**
     * Kept in insertion order. addItemClickedListener skips an instance that is already present,
     * so the same lambda object is called once per click.
     */
    private val itemClickedListeners =
        arrayListOf<(position: Int, colorViewState: PortraitItemViewState) -> Unit>()

    private var slideState = ViewSlideState.SLIDED_OUT
    private var slideAnimator: ValueAnimator

    private var slideDistance = 0f
    private var currentTranslationY = 0f

    private val adapter: PortraitItemAdapter

    init {
        // One animator serves both directions. Each slide restarts it from currentTranslationY, so
        // a slide reversed midway continues from where the view is instead of jumping.
        slideAnimator = ValueAnimator.ofFloat().apply {
            duration = 200L
            addUpdateListener {
                currentTranslationY = it.animatedValue as Float
                translationY = it.animatedValue as Float
                // Fades with distance: with slideDistance 400, a value of 100 gives alpha 0.75, 0
                // gives a fully opaque view and 400 a fully transparent one.
                alpha = 1 - ((it.animatedValue as Float) / slideDistance)
            }
        }

        adapter = PortraitItemAdapter(
            PortraitItemViewConfiguration(
                background = PortraitItemBackground.Color(
                    ContextCompat.getColor(context, R.color.color_stroke)
                )
            )
        )
        binding.recyclerView.adapter = adapter

        adapter.setItemClickListener { position, item ->
            notifyItemClicked(position, item)
        }

        (binding.recyclerView.itemAnimator as SimpleItemAnimator).apply {
            // Turns off change animations so items rebound by updateItems redraw in place without
            // the default cross-fade.
            supportsChangeAnimations = false
        }
    }

    fun setItemViewConfiguration(portraitItemViewConfiguration: PortraitItemViewConfiguration) {
        adapter.setViewConfiguration(portraitItemViewConfiguration)
    }

    fun addItemClickedListener(itemClickedListener: (position: Int, portraitItemViewState: PortraitItemViewState) -> Unit) {
        if (!itemClickedListeners.contains(itemClickedListener)) {
            itemClickedListeners.add(itemClickedListener)
        }
    }

    private fun notifyItemClicked(position: Int, portraitItemViewState: PortraitItemViewState) {
        itemClickedListeners.forEach {
            it.invoke(position, portraitItemViewState)
        }
    }

    /**
     * Only records the state: no animation runs and the translation is untouched. onSizeChanged
     * moves the view off-screen only if this has left it SLIDED_OUT.
     */
    fun setSlidedIn(isSlidedIn: Boolean) {
        slideState =
            if (isSlidedIn) ViewSlideState.SLIDED_IN else ViewSlideState.SLIDED_OUT
    }

    fun slideIn() {
        // slideDistance stays 0 until the first onSizeChanged, so calls made before layout are
        // ignored rather than queued.
        if (slideDistance == 0f) {
            return
        }

        if (slideState == ViewSlideState.SLIDED_OUT) {
            slideState = ViewSlideState.SLIDED_IN
            isClickable = true
            slideAnimator.setFloatValues(currentTranslationY, 0f)
            slideAnimator.start()
        }
    }

    /**
     * Returns whatever onSelectedItemChanged last bound, or null before any selection event.
     */
    fun getSelectedItemViewState(): PortraitItemState? {
        return binding.colorModel
    }

    fun slideOut() {
        if (slideDistance == 0f) {
            return
        }

        if (slideState == ViewSlideState.SLIDED_IN) {
            slideState = ViewSlideState.SLIDED_OUT
            isClickable = false
            slideAnimator.setFloatValues(currentTranslationY, slideDistance)
            slideAnimator.start()
        }
    }

    fun onSelectedItemChanged(selectedPortraitItemChangedEvent: PortraitItemState) {
        binding.colorModel = selectedPortraitItemChangedEvent

        adapter.updateItems(
            selectedPortraitItemChangedEvent.viewState.viewStateListPortrait,
            selectedPortraitItemChangedEvent.previousPosition,
            selectedPortraitItemChangedEvent.position
        )

        // Scrolls only for the initial selection. Later selections leave the scroll position as it
        // is.
        if (selectedPortraitItemChangedEvent.isInitialSelection) {
            binding.recyclerView.scrollToPosition(selectedPortraitItemChangedEvent.position)
        }
    }

    fun updateViewState(portraitViewState: ImagePortraitViewState) {
        adapter.setItems(
            portraitViewState.viewStateListPortrait,
            portraitViewState.changedPosition
        )
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        slideDistance = h.toFloat()
        val translationY = slideDistance
        // A view already slid in keeps its translation. A view slid out is moved down by its full
        // new height, for example 300 px for h = 300, and that position becomes the start point of
        // the next slideIn.
        if (slideState == ViewSlideState.SLIDED_OUT) {
            this.translationY = translationY
            currentTranslationY = slideDistance
        }
    }
}
