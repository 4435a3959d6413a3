/*
 * Displays a recycler of drip style items in a frame that slides down out of view and back while
 * fading. The adapter's item clicks are relayed to every registered listener. Selection events are
 * stored in the data binding, applied to the adapter and may scroll the list. slideDistance,
 * currentTranslationY and slideState are shared by onSizeChanged, slideIn, slideOut and the
 * animator's update callback. Sliding does nothing until a size change has set a nonzero height.
 */
package com.elvalia.imagedriplib.view.drip.selection

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.SimpleItemAnimator
import app.drip.databinding.BackgroundListBinding
import app.drip.DripViewItemState
import app.bralania.DripStyleAdapter
import app.bralania.DripStyleViewState
import com.elvalia.imagedriplib.ColorResources
import com.elvalia.imagedriplib.DripResourceIds
import com.elvalia.imagedriplib.ViewSlideState
import com.elvalia.imagedriplib.view.drip.DripViewState

public class ZenlaNiaSelectionView
@JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var slideDistance = 0F
    // Holds the last applied offset, so a new slide starts where an interrupted one stopped.
    private var currentTranslationY = 0f

    private val binding: BackgroundListBinding
    private val itemClickedListeners: MutableList<(Int, DripStyleViewState) -> Unit> = mutableListOf()
    private val adapter: DripStyleAdapter

    // Starting as SLIDED_OUT makes the first onSizeChanged place the view below its resting
    // position.
    private var slideState = ViewSlideState.SLIDED_OUT

    // This one animator serves both directions. Each slide resets its range with setFloatValues
    // before starting.
    private var slideAnimator: ValueAnimator = ValueAnimator.ofFloat()
        .apply {
            duration = 200
            addUpdateListener { animation ->
                updateSlideAnimation(animation)
            }
        }


    init {
        // Passing true attaches the inflated layout as a child of this frame.
        binding = DataBindingUtil.inflate(
            LayoutInflater.from(context),
            DripResourceIds.layout_drip_selection,
            this,
            true
        )

        // This default stroke configuration stays in use until setItemViewConfiguration replaces
        // it.
        val dripStyleViewConfiguration = DripStyleViewConfiguration(
            border = DripBorder.SolidBorder(
                color = ContextCompat.getColor(context, ColorResources.color_stroke)
            )
        )

        adapter = DripStyleAdapter(dripStyleViewConfiguration = dripStyleViewConfiguration)
        binding.itemsRecycler.adapter = adapter
        adapter.setItemClickedListener { position, item ->
            notifyItemClicked(position, item)
        }

        (binding.itemsRecycler.itemAnimator as SimpleItemAnimator)
            .setSupportsChangeAnimations(false)
        // A fixed size lets the recycler skip re-measuring itself when adapter contents change.
        binding.itemsRecycler.setHasFixedSize(true)
    }

    fun addItemClickedListener(itemClickedListener: (Int, DripStyleViewState) -> Unit) {
        // contains compares lambdas by equals, so adding the same instance twice registers it
        // once.
        if (!itemClickedListeners.contains(itemClickedListener)) {
            itemClickedListeners.add(itemClickedListener)
        }
    }


    //region Slide Animations

    private fun updateSlideAnimation(animation: ValueAnimator) {
        currentTranslationY = animation.animatedValue as Float
        translationY = animation.animatedValue as Float
        // Alpha falls linearly with offset: with a 300px height, an offset of 150 gives 0.5. At
        // slideDistance the view is fully transparent.
        alpha = 1f - (animation.animatedValue as Float) / slideDistance
    }


    fun setSlidedIn(slidedIn: Boolean) {
        // Only the state changes, without moving the view, so the next slideIn or slideOut acts on
        // it.
        slideState = if (slidedIn) ViewSlideState.SLIDED_IN
        else ViewSlideState.SLIDED_OUT
    }

    fun slideIn() {
        // slideDistance stays 0 until the first onSizeChanged, and dividing by it in the alpha
        // formula would give NaN.
        if (slideDistance == 0f) {
            return
        }

        if (slideState == ViewSlideState.SLIDED_OUT) {
            slideState = ViewSlideState.SLIDED_IN
            // The view is clickable only while slid in.
            isClickable = true

            slideAnimator.setFloatValues(currentTranslationY, 0f)
            slideAnimator.start()
        }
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

    fun getSelectedItemViewState(): DripViewItemState? {
        // Returns the last event passed to onSelectedDripStyleChanged, or whatever the binding
        // held before any event.
        return binding.items
    }

    //endregion

    //region Item Clicked Events

    private fun notifyItemClicked(position: Int, item: DripStyleViewState) {
        itemClickedListeners.forEach {
            it.invoke(position, item)
        }
    }

    //endregion

    fun onSelectedDripStyleChanged(selectedDripStyleChangedEvent: DripViewItemState) {
        // Storing the event in the binding exposes it to the layout and to
        // getSelectedItemViewState.
        binding.items = selectedDripStyleChangedEvent

        adapter.updateListWithChanges(
            selectedDripStyleChangedEvent.viewState.viewStateListDrip,
            selectedDripStyleChangedEvent.itemIndex,
            selectedDripStyleChangedEvent.sectionIndex
        )

        // The list scrolls to the selected item only when the event is enabled.
        if (selectedDripStyleChangedEvent.enabled) {
            binding.itemsRecycler.scrollToPosition(selectedDripStyleChangedEvent.itemIndex)
        }
    }

    fun setDripViewState(dripViewState: DripViewState) {
        adapter.updateList(dripViewState.viewStateListDrip, dripViewState.changedPosition)
    }

    override fun onSizeChanged(width: Int, height: Int, oldWidth: Int, oldHeight: Int) {
        super.onSizeChanged(width, height, oldWidth, oldHeight)

        // The full height is the slide distance. A slid-out view jumps to the new offset without
        // animating, so it stays hidden after a resize.
        slideDistance = height.toFloat()
        if (slideState == ViewSlideState.SLIDED_OUT) {
            translationY = slideDistance
            currentTranslationY = slideDistance
        }
    }

    fun setItemViewConfiguration(dripStyleViewConfiguration: DripStyleViewConfiguration) {
        // The adapter receives the new configuration, which replaces the default built in init.
        adapter.setDripStyleViewConfiguration(dripStyleViewConfiguration)
    }
}
