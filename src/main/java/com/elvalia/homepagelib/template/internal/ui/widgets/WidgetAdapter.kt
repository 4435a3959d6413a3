/*
 * Feeds a RecyclerView with a mixed list of WidgetItem entries. It maps each entry's subtype to an
 * integer view type, creates the matching view holder for that type and binds the entry to it. The
 * setters store click, toggle and event callbacks in nullable fields, and each holder is handed
 * those callbacks when it is created. submitList replaces the contents by diffing the old list
 * against the new one. The three lookups (view type, create, bind) must keep the same
 * subtype-to-holder pairing, or binding fails.
 */
package com.elvalia.homepagelib.template.internal.ui.widgets

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.elvalia.homepagelib.template.internal.ui.widgets.items.carousel.CarouselItemViewHolder
import com.elvalia.homepagelib.template.internal.ui.widgets.items.carousel.CarouselState
import com.elvalia.homepagelib.template.internal.ui.widgets.items.features.FeatureState
import com.elvalia.homepagelib.template.internal.ui.widgets.items.features.FeatureViewHolder
import com.elvalia.homepagelib.template.internal.ui.widgets.items.gallery.GalleryItemViewHolder
import com.elvalia.homepagelib.template.internal.ui.widgets.items.gallery.GalleryState
import com.elvalia.homepagelib.template.internal.ui.widgets.items.horizontals.HorizontalState
import com.elvalia.homepagelib.template.internal.ui.widgets.items.horizontals.HorizontalWidgetViewHolder
import com.elvalia.homepagelib.template.internal.ui.widgets.items.horizontalsquare.HorizontalSquareState
import com.elvalia.homepagelib.template.internal.ui.widgets.items.horizontalsquare.HorizontalSquareViewHolder
import com.elvalia.homepagelib.template.internal.ui.widgets.items.singlecard.SingleCardWithTransitiveImagesState
import com.elvalia.homepagelib.template.internal.ui.widgets.items.singlecard.SingleCardWithTransitiveImagesViewHolder
import com.elvalia.homepagelib.template.internal.ui.widgets.items.title.TitleState
import com.elvalia.homepagelib.template.internal.ui.widgets.items.title.TitleViewHolder
import com.elvalia.homepagelib.template.internal.ui.widgets.items.tools.ToolsState
import com.elvalia.homepagelib.template.internal.ui.widgets.items.tools.ToolsWidgetViewHolder

internal class WidgetAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Backing list for every position lookup, and only submitList changes it. It is a separate
     * list from the one the caller passes in, so later changes to the caller's list do not affect
     * what is shown.
     */
    private val items = ArrayList<WidgetItem>()

    /**
     * Each listener field is read only in onCreateViewHolder and passed into the new holder. A
     * setter call therefore changes only what holders created after it receive. A null value is
     * passed to the holder as it is.
     */
    private var carouselClickListener: ((carouselItem: CarouselState.CarouselItem, source: String) -> Unit)? = null
    private var toolsClickListener: ((ToolsState.ToolEntry) -> Unit)? = null
    private var featureClickListener: ((FeatureState) -> Unit)? = null
    private var horizontalClickListener: ((HorizontalState.ItemState) -> Unit)? = null
    private var horizontalSquareClickListener: ((HorizontalSquareState.HorizontalSquareItem) -> Unit)? = null
    private var titleClickListener: ((TitleState) -> Unit)? = null
    private var singleCardClickListener: ((SingleCardWithTransitiveImagesState) -> Unit)? = null
    private var galleryClickListener: ((GalleryState.Item) -> Unit)? = null
    private var toggleListener: ((Boolean) -> Unit)? = null
    private var widgetEventListener: ((WidgetEvent) -> Unit)? = null

    fun setWidgetEventListener(widgetEventListener: ((WidgetEvent) -> Unit)?) {
        this.widgetEventListener = widgetEventListener
    }

    fun setCarouselClickListener(carouselClickListener: ((carouselItem: CarouselState.CarouselItem, source: String) -> Unit)?) {
        this.carouselClickListener = carouselClickListener
    }

    fun setToolsClickListener(toolsClickListener: ((ToolsState.ToolEntry) -> Unit)?) {
        this.toolsClickListener = toolsClickListener
    }

    fun setFeatureClickListener(featureClickListener: ((FeatureState) -> Unit)?) {
        this.featureClickListener = featureClickListener
    }

    fun setGalleryClickListener(galleryClickListener: ((GalleryState.Item) -> Unit)?) {
        this.galleryClickListener = galleryClickListener
    }

    fun setHorizontalClickListener(horizontalClickListener: ((HorizontalState.ItemState) -> Unit)?) {
        this.horizontalClickListener = horizontalClickListener
    }

    fun setHorizontalSquareClickListener(horizontalSquareClickListener: ((HorizontalSquareState.HorizontalSquareItem) -> Unit)?) {
        this.horizontalSquareClickListener = horizontalSquareClickListener
    }

    fun setTitleClickListener(titleClickListener: ((TitleState) -> Unit)?) {
        this.titleClickListener = titleClickListener
    }

    fun setSingleCardClickListener(singleCardClickListener: ((SingleCardWithTransitiveImagesState) -> Unit)?) {
        this.singleCardClickListener = singleCardClickListener
    }

    fun setToggleListener(toggleListener: ((Boolean) -> Unit)?) {
        this.toggleListener = toggleListener
    }

    override fun getItemCount() = items.size

    // View type ids: 1 carousel, 2 tools, 3 title, 4 feature, 5 horizontal, 6 gallery, 7 horizontal square, 8 single card.
    override fun getItemViewType(position: Int): Int {
        // The when is used as a value with no else branch, so it must cover every WidgetItem
        // subtype. Adding a subtype means adding a number here, a branch in onCreateViewHolder, a
        // cast in onBindViewHolder, and a case in WidgetsView's span lookup if it should not fill
        // a whole row.
        return when (items[position]) {
            is WidgetItem.CarouselWidget -> 1
            is WidgetItem.ReadyWidgetState -> 2
            is WidgetItem.TitleWidget -> 3
            is WidgetItem.FeatureWidget -> 4
            is WidgetItem.HorizontalWidget -> 5
            is WidgetItem.GalleryWidget -> 6
            is WidgetItem.HorizontalSquareWidget -> 7
            is WidgetItem.SingleCardWidget -> 8
        }
    }

    /**
     * RecyclerView only asks for view types that getItemViewType returned, so the numbers here
     * must match that method. Any other value reaches the else branch and throws.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder = when (viewType) {
        1 -> {
            CarouselItemViewHolder.create(
                parent,
                carouselClickListener
            )
        }
        2 -> {
            ToolsWidgetViewHolder.create(
                parent,
                toolsClickListener
            )
        }
        3 -> {
            TitleViewHolder.create(
                parent,
                titleClickListener
            )
        }
        4 -> {
            FeatureViewHolder.create(
                parent,
                featureClickListener
            )
        }
        5 -> {
            HorizontalWidgetViewHolder.create(
                parent,
                horizontalClickListener
            )
        }
        // The gallery holder is the only one that gets more than a click listener. It also
        // receives the toggle callback and the widget event callback.
        6 -> {
            GalleryItemViewHolder.create(
                parent,
                galleryClickListener,
                toggleListener,
                widgetEventListener
            )
        }
        7 -> {
            HorizontalSquareViewHolder.create(
                parent,
                horizontalSquareClickListener
            )
        }
        8 -> {
            SingleCardWithTransitiveImagesViewHolder.create(
                parent,
                singleCardClickListener
            )
        }
        else -> throw IllegalStateException()
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        // Each cast holds only because a holder is bound to positions whose view type matches the
        // type it was created for. If getItemViewType and onCreateViewHolder disagree, this line
        // throws a ClassCastException. A holder of any other class falls through the when and is
        // left unbound.
        when (holder) {
            is CarouselItemViewHolder -> holder.bind(items[position] as WidgetItem.CarouselWidget)
            is ToolsWidgetViewHolder -> holder.bind(items[position] as WidgetItem.ReadyWidgetState)
            is TitleViewHolder -> holder.bind(items[position] as WidgetItem.TitleWidget)
            is FeatureViewHolder -> holder.bind(items[position] as WidgetItem.FeatureWidget)
            is HorizontalWidgetViewHolder -> holder.bind(items[position] as WidgetItem.HorizontalWidget)
            is GalleryItemViewHolder -> holder.bind(items[position] as WidgetItem.GalleryWidget)
            is HorizontalSquareViewHolder -> holder.bind(items[position] as WidgetItem.HorizontalSquareWidget)
            is SingleCardWithTransitiveImagesViewHolder -> holder.bind(items[position] as WidgetItem.SingleCardWidget)
        }
    }

    fun submitList(
        itemList: List<WidgetItem>
    ) {
        // Compares the current items with the new list synchronously on the calling thread, using
        // WidgetDiffCallback to decide which positions were inserted, removed, moved or changed.
        val diffResult = DiffUtil.calculateDiff(WidgetDiffCallback(items, itemList))
        // Sends the resulting notifications to this adapter while items still holds the old
        // contents. The list is swapped just below.
        diffResult.dispatchUpdatesTo(this)
        // Replaces the contents in place, so the same ArrayList instance backs the adapter for its
        // whole life.
        items.clear()
        items.addAll(itemList)
    }
}
