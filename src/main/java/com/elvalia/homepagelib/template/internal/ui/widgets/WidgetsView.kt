/*
 * Hosts the home page widget list. It inflates a layout containing a RecyclerView, then wires that
 * RecyclerView to a WidgetAdapter on a two-column grid. It offers methods to replace the widgets
 * and to register the callbacks the adapter passes to its view holders. Widget lists are applied
 * later through the RecyclerView's message queue, not at the moment of the call.
 */
package com.elvalia.homepagelib.template.internal.ui.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import homepage.binding.ViewHomePageWidgetsBinding
import com.elvalia.homepagelib.template.internal.ui.widgets.items.carousel.CarouselState
import com.elvalia.homepagelib.template.internal.ui.widgets.items.features.FeatureState
import com.elvalia.homepagelib.template.internal.ui.widgets.items.gallery.GalleryState
import com.elvalia.homepagelib.template.internal.ui.widgets.items.horizontals.HorizontalState
import com.elvalia.homepagelib.template.internal.ui.widgets.items.horizontalsquare.HorizontalSquareState
import com.elvalia.homepagelib.template.internal.ui.widgets.items.singlecard.SingleCardWithTransitiveImagesState
import com.elvalia.homepagelib.template.internal.ui.widgets.items.title.TitleState
import com.elvalia.homepagelib.template.internal.ui.widgets.items.tools.ToolsState

internal class WidgetsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {

    /**
     * Inflated with attachToParent set to true, so the layout's views become children of this
     * ConstraintLayout.
     */
    private val binding = ViewHomePageWidgetsBinding.inflate(LayoutInflater.from(context), this, true)

    private val adapter = WidgetAdapter()
    /**
     * Two spans per row, and the lookup asks the adapter for the view type at each position.
     * Example: a feature followed by a title. The feature fills one column, and the title needs
     * both, so it starts a new row and the first row's second column stays empty. Two adjacent
     * features share one row.
     */
    private val layoutManager = GridLayoutManager(context, 2).apply {
        spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            // Feature widgets (view type 4) take one of the two columns, all others the full row.
            override fun getSpanSize(position: Int) = when (adapter.getItemViewType(position)) {
                4 -> 1
                else -> 2
            }
        }
    }

    val recyclerView: RecyclerView = binding.recyclerView

    init {
        binding.recyclerView.layoutManager = layoutManager
        binding.recyclerView.adapter = adapter
        // With no item animator, the notifications from submitList's diff update rows without
        // animation.
        binding.recyclerView.itemAnimator = null
    }

    fun setWidgets(widgets: List<WidgetItem>) {
        // Posting defers the submit to a later turn of the UI thread's queue. Right after this
        // call returns, the adapter still reports the old list and the old item count.
        binding.recyclerView.post {
            adapter.submitList(widgets)
        }
    }

    fun setListeners(
        carouselClickListener: ((carouselItem: CarouselState.CarouselItem, source: String) -> Unit)?,
        toolsClickListener: ((ToolsState.ToolEntry) -> Unit)?,
        titleClickListener: ((TitleState) -> Unit)?,
        featureClickListener: ((FeatureState) -> Unit)?,
        horizontalClickListener: ((HorizontalState.ItemState) -> Unit)?,
        horizontalSquareClickListener: ((HorizontalSquareState.HorizontalSquareItem) -> Unit)?,
        singleCardClickListener: ((SingleCardWithTransitiveImagesState) -> Unit)?,
        galleryClickListener: ((GalleryState.Item) -> Unit)?,
        toggleListener: ((Boolean) -> Unit)?,
        widgetEventListener: ((WidgetEvent) -> Unit)?,
    ) {
        // Only stores the callbacks in the adapter. Holders the adapter has already created do not
        // receive these new values.
        adapter.setCarouselClickListener(carouselClickListener)
        adapter.setToolsClickListener(toolsClickListener)
        adapter.setHorizontalClickListener(horizontalClickListener)
        adapter.setTitleClickListener(titleClickListener)
        adapter.setFeatureClickListener(featureClickListener)
        adapter.setWidgetEventListener(widgetEventListener)
        adapter.setGalleryClickListener(galleryClickListener)
        adapter.setToggleListener(toggleListener)
        adapter.setHorizontalSquareClickListener(horizontalSquareClickListener)
        adapter.setSingleCardClickListener(singleCardClickListener)
    }
}
