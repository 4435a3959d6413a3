/*
 * A sliding panel that lists selectable sketch items (colors or backgrounds) above a progress
 * controller, with both chosen by SketchMode. setMode loads the item list, selects its first
 * entry, hands the list to the adapter and initializes the controller. restoreState runs setMode
 * and then reselects a saved item. Selection is held in selectedIndex and in the items' own
 * selected flags, and selectItem keeps both in step with the adapter. Clicks and controller
 * changes are forwarded to the public listener properties; show slides the panel in, and hiding
 * resets the brush to CLEAR.
 */
package com.elvalia.imagesketchlib.editview

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.SimpleItemAnimator
import app.backgrounds.SketchItemProvider
import app.brushes.ProgressControllerTabItem
import app.brushes.ProgressControllerTabs
import app.rx.isValidIndex
import com.elvalia.imagesketchlib.R
import com.elvalia.imagesketchlib.SketchEditFragmentSavedState
import com.elvalia.imagesketchlib.SketchMode
import com.elvalia.imagesketchlib.colorview.SketchColorItemViewState
import com.elvalia.imagesketchlib.colorview.SketchColorType
import com.elvalia.imagesketchlib.databinding.SketchEditBinding
import com.elvalia.imagesketchlib.progresscontroller.ProgressControlMode
import com.elvalia.imagesketchlib.progresscontroller.ProgressViewState
import com.elvalia.imagesketchlib.sketchview.BrushType
import sketchitem.SketchBackgroundItemViewState
import sketchitem.SketchItemViewState

class SketchEditView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(
    context,
    attrs,
    defStyleAttr
) {

    /**
     * Inflated with attachToRoot true, so the layout's views become children of this FrameLayout.
     */
    private val binding: SketchEditBinding =
        DataBindingUtil.inflate(
            LayoutInflater.from(context),
            R.layout.layout_sketch_edit,
            this,
            true
        )

    private val adapter = SketchItemAdapter()

    // Slides the view in from its own height; the start value is set in onSizeChanged
    private val animator = ValueAnimator.ofFloat().apply {
        // show starts the animator only after a layout pass, so onSizeChanged has set its values
        // by then.
        duration = 250L
        this.addUpdateListener {
            translationY = it.animatedValue as Float
        }
    }

    /**
     * -1 means nothing is selected; both getters and selectItem check for it before indexing
     * items.
     */
    private var selectedIndex: Int = -1

    /**
     * setMode replaces the whole list, while selectItem and selectBackground change its elements
     * in place and pass the same list to the adapter.
     */
    private var items: List<SketchItemViewState> = arrayListOf()

    /**
     * Invoked for a clicked item, for the first item chosen by setMode, and for the item
     * reselected by restoreState.
     */
    var onSketchItemViewStateChangeListener: ((SketchItemViewState) -> Unit)? = null

    var onProgressViewStateChangeListener: ((ProgressViewState) -> Unit)? = null

    /**
     * Fired by the apply button and hideWithCallback, but not by hideView alone.
     */
    var onSketchEditViewHideListener: (() -> Unit)? = null

    /**
     * Fired on every setBrushType call, including the CLEAR reset inside hideView.
     */
    var onBrushTypeChangeListener: ((BrushType) -> Unit)? = null

    var onProgressControlModeChanged: ((ProgressControlMode) -> Unit)? = null

    init {
        binding.recyclerView.adapter = adapter
        (binding.recyclerView.itemAnimator as (SimpleItemAnimator)).supportsChangeAnimations = false

        // Selection uses the clicked item's own index field, not an adapter position.
        adapter.setOnItemClickListener { item ->
            selectItem(item.index)
            onSketchItemViewStateChangeListener?.invoke(item)
        }

        binding.progressController.onProgressViewStateChangeListener = {
            onProgressViewStateChangeListener?.invoke(it)
        }

        binding.progressController.onProgressControlModeChanged = {
            onProgressControlModeChanged?.invoke(it)
        }

        binding.applyButton.setOnClickListener {
            hideView()
            onSketchEditViewHideListener?.invoke()
        }

        binding.paintButton.setOnClickListener {
            setBrushType(BrushType.PAINT)
        }

        binding.clearButton.setOnClickListener {
            setBrushType(BrushType.CLEAR)
        }

        // Gives the bound buttons a starting event; executePendingBindings applies it at once
        // instead of on the next frame.
        binding.event = BrushTypeEvent.defaultEvent()
        binding.executePendingBindings()
    }

    /**
     * Returns the icon URL only when the selection is in range and holds a background item; in
     * color modes it returns null.
     */
    fun getSelectedBackgroundUrl() : String? {
        return if (selectedIndex == -1) {
            null
        } else {
            if (items.isValidIndex(selectedIndex)) {
                if (items[selectedIndex] is SketchBackgroundItemViewState) {
                    (items[selectedIndex] as SketchBackgroundItemViewState).iconUrl
                } else {
                    null
                }
            } else {
                null
            }
        }
    }

    /**
     * Builds a text form of the selected color: a single color gives topColor, a double gives "top
     * # second", a gradient gives the list's toString, and top-plus-gradient gives "top # list".
     */
    fun getSelectedColorStr(): String? {
        return if (selectedIndex == -1) {
            null
        } else {
            if (items.isValidIndex(selectedIndex)) {
                if (items[selectedIndex] is SketchColorItemViewState) {
                    val sketchItemViewState = items[selectedIndex] as SketchColorItemViewState
                    when(sketchItemViewState.sketchColorData.type) {
                        SketchColorType.COLOR_SINGLE -> sketchItemViewState.sketchColorData.topColor
                        SketchColorType.COLOR_DOUBLE -> sketchItemViewState.sketchColorData.topColor + " # " +
                                sketchItemViewState.sketchColorData.secondColor
                        SketchColorType.COLOR_SINGLE_GRADIENT -> sketchItemViewState.sketchColorData.gradientColorList.toString()
                        SketchColorType.COLOR_ONLY_TOP_GRADIENT -> sketchItemViewState.sketchColorData.topColor + " # " +
                                sketchItemViewState.sketchColorData.gradientColorList
                    }
                } else {
                    null
                }
            } else {
                null
            }
        }
    }

    /**
     * Hides at once with no animation, and resets the brush to CLEAR.
     */
    fun hideView() {
        visibility = View.INVISIBLE
        setBrushType(BrushType.CLEAR)
    }

    /**
     * Each resize moves the slide's start to the new height; a 300 px tall panel animates
     * translationY from 300 to 0.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        animator.setFloatValues(h.toFloat(), 0f)
    }

    fun isViewVisible(): Boolean = this.visibility == View.VISIBLE

    /**
     * Glitch gets its own tabs, the two background modes get the default tabs, and every other
     * mode gets the tabs with black and white.
     */
    fun getBrushItems(sketchMode: SketchMode): List<ProgressControllerTabItem> {
        return when (sketchMode) {
            SketchMode.SKETCH_SINGLE -> ProgressControllerTabs.getTabsWithBlackWhite()
            SketchMode.SKETCH_DOUBLE -> ProgressControllerTabs.getTabsWithBlackWhite()
            SketchMode.SKETCH_FLIP -> ProgressControllerTabs.getTabsWithBlackWhite()
            SketchMode.SKETCH_GLOW -> ProgressControllerTabs.getTabsWithBlackWhite()
            SketchMode.SKETCH_GLITCH -> ProgressControllerTabs.getGlitchTabs()
            SketchMode.SKETCH_BG -> ProgressControllerTabs.getDefaultTabs()
            SketchMode.SKETCH_SINGLE_BG -> ProgressControllerTabs.getDefaultTabs()
            else -> ProgressControllerTabs.getTabsWithBlackWhite()
        }
    }

    /**
     * A mode not listed gets an empty list, and setMode then selects nothing.
     */
    fun getSketchItems(sketchMode: SketchMode): List<SketchItemViewState> {
        return when (sketchMode) {
            SketchMode.SKETCH_SINGLE -> SketchColorItemProvider.getColorItems()
            SketchMode.SKETCH_DOUBLE -> SketchColorItemProvider.getColorItems()
            SketchMode.SKETCH_FLIP -> SketchColorItemProvider.getColorItems()
            SketchMode.SKETCH_GLOW -> SketchColorItemProvider.getGlowColorItems()
            SketchMode.SKETCH_GLITCH -> SketchColorItemProvider.getGlitchColorItems()
            SketchMode.SKETCH_BG -> SketchColorItemProvider.getBackgroundColorItems()
            SketchMode.SKETCH_SINGLE_BG -> SketchItemProvider.buildStates()
            else -> arrayListOf()
        }
    }

    /**
     * setMode runs first because it rebuilds items and selects item 0, firing the listener; a
     * matching saved item then replaces that selection.
     */
    fun restoreState(fragmentSavedState: SketchEditFragmentSavedState) {
        setMode(fragmentSavedState.sketchMode, fragmentSavedState.progressControlMode)
        val items = items
        val first = items.getOrNull(0)

        // The lambdas cast every item to the first item's type, so the list must hold one item
        // type only.
        if (first is SketchColorItemViewState) {
            val index =
                this.items.indexOfFirst { (it as SketchColorItemViewState).sketchColorData == fragmentSavedState.sketchColorItemViewState?.sketchColorData }
            val selectedItem = this.items.getOrNull(index)

            // If nothing matches, the first item chosen by setMode stays selected.
            if (index != -1 && selectedItem != null) {
                selectItem(index)
                onSketchItemViewStateChangeListener?.invoke(selectedItem)
            }
        }

        if (first is SketchBackgroundItemViewState) {
            val index =
                this.items.indexOfFirst { (it as SketchBackgroundItemViewState).iconUrl == fragmentSavedState.backgroundIconUrl }
            val selectedItem = this.items.getOrNull(index)

            if (index != -1 && selectedItem != null) {
                selectItem(index)
                onSketchItemViewStateChangeListener?.invoke(selectedItem)
            }
        }


        // Applied last, after setMode's controller initialize, so that call does not overwrite the
        // restored progress.
        fragmentSavedState.progressViewState?.let {
            binding.progressController.updateProgressViewState(it)
        }
    }

    fun show() {
        // Starts at once only when a layout has finished and none is pending; otherwise it waits
        // for the next layout pass, so the start height is known.
        if (isLaidOut && !isLayoutRequested) {
            visibility = View.VISIBLE
            animator.start()
        } else {
            // Start the slide-in once the view has been measured
            addOnLayoutChangeListener(object : OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    // The listener removes itself first, so later layouts do not replay the
                    // slide-in.
                    v.removeOnLayoutChangeListener(this)
                    visibility = View.VISIBLE
                    animator.start()
                }
            })
        }
    }

    /**
     * Does the same as tapping the apply button.
     */
    fun hideWithCallback() {
        hideView()
        onSketchEditViewHideListener?.invoke()
    }

    fun setBrushType(brushType: BrushType) {
        onBrushTypeChangeListener?.invoke(brushType)
        // The listener is told first, then the new event is bound and applied immediately.
        binding.event = BrushTypeEvent(brushType)
        binding.executePendingBindings()
    }

    /**
     * Copies only result onto the stored item at that index and refreshes that row; -1 as the old
     * position marks no other row, and selectedIndex is left as it was.
     */
    fun selectBackground(selectedItem: SketchBackgroundItemViewState) {
        if (selectedItem.index == -1) return

        if (items.isValidIndex(selectedItem.index)) {
            if (items[selectedItem.index] is SketchBackgroundItemViewState) {
                (items[selectedItem.index] as SketchBackgroundItemViewState).result =
                    selectedItem.result
                adapter.updateItemsPartially(items, -1, selectedItem.index)
            }
        }
    }

    /**
     * position must be -1 or a valid index, since it is used without a bounds check. With item 2
     * selected, selectItem(5) unflags 2, flags 5, stores 5 as its index, sends (2, 5) to the
     * adapter, then sets selectedIndex to 5; -1 clears the selection.
     */
    fun selectItem(position: Int) {
        if (selectedIndex != -1) {
            items[selectedIndex].setItemSelected(false)
        }

        if (position != -1) {
            items[position].setItemSelected(true)
            items[position].index = position
        }

        adapter.updateItemsPartially(items, selectedIndex, position)
        selectedIndex = position
    }

    fun setMode(
        sketchMode: SketchMode,
        progressControlMode: ProgressControlMode = ProgressControlMode.HORIZONTAL
    ) {
        // Reset first so that selectItem does not unflag an index of the old list inside the new
        // one.
        selectedIndex = -1

        items = getSketchItems(sketchMode)
        val first = items.firstOrNull()

        if (first != null) {
            // Set before the listener call, so receivers see index 0 on the first item.
            first.index = 0
            selectItem(0)
            onSketchItemViewStateChangeListener?.invoke(first)
        }

        // The adapter gets the list after the first item is already marked selected.
        adapter.replaceItems(items)

        binding.recyclerView.scrollToPosition(0)
        // The controller is rebuilt with the brush tabs for this mode.
        binding.progressController.initialize(progressControlMode, sketchMode, getBrushItems(sketchMode))
    }
}
