/*
 * Displays background choices in a RecyclerView, using one view-holder kind for each of three
 * item-state types. Each item's runtime class picks a view-type constant, onCreateViewHolder turns
 * that constant into a holder, and onBindViewHolder casts the item back to the holder's matching
 * state type. Items are held in one list that is always replaced as a whole. Callers then choose
 * between notifying only the old and new selected positions or redrawing everything.
 */
package ui.background.selection

import android.annotation.SuppressLint
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.background.holder.CustomBackgroundViewHolder
import app.background.holder.ImageBackgroundViewHolder
import app.background.holder.RemovalBackgroundViewHolder

class BackgroundSelectionAdapter constructor(
    private var itemViewConfiguration: BackgroundItemConfig
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        private const val DOWNLOADABLE_ITEM_VIEW_TYPE = 1
        private const val CUSTOM_BACKGROUND_ITEM_VIEW_TYPE = 3
        private const val REMOVE_BACKGROUND_ITEM_VIEW_TYPE = 4
    }

    /**
     * The listener is passed to each holder when it is created, so a listener set after holders
     * exist does not reach those holders.
     */
    private var itemClickedListener: ((Int, BackgroundItemViewState) -> Unit)? = null

    fun setItemClickedListener(itemClickedListener: ((Int, BackgroundItemViewState) -> Unit)) {
        this.itemClickedListener = itemClickedListener
    }

    private val items = arrayListOf<BackgroundItemViewState>()

    /**
     * Replaces the whole list but notifies only two rows, so the new list must keep the same size
     * and leave every other row unchanged. -1 means there is no such position. For example, moving
     * the selection from 2 to 5 refreshes rows 2 and 5.
     */
    fun updateItems(
        newItems: List<BackgroundItemViewState>,
        selectedPosition: Int,
        previousSelectedPosition: Int
    ) {
        items.clear()
        items.addAll(newItems)

        if (previousSelectedPosition != -1) {
            notifyItemChanged(previousSelectedPosition)
        }

        if (selectedPosition != -1) {
            notifyItemChanged(selectedPosition)
        }
    }

    /**
     * A position of -1 redraws every row; any other value refreshes only that row.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun replaceItems(newItems: List<BackgroundItemViewState>, position: Int) {
        items.clear()
        items.addAll(newItems)

        if (position == -1) {
            notifyDataSetChanged()
        } else {
            notifyItemChanged(position)
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * The when expression has no else branch, so the compiler accepts it only because these three
     * types cover every BackgroundItemViewState.
     */
    override fun getItemViewType(position: Int): Int {
        return when (items[position]) {
            is DownloadableItemViewState -> DOWNLOADABLE_ITEM_VIEW_TYPE
            is CustomBackgroundItemViewState -> CUSTOM_BACKGROUND_ITEM_VIEW_TYPE
            is RemoveBackgroundItemViewState -> REMOVE_BACKGROUND_ITEM_VIEW_TYPE
        }
    }

    /**
     * The cast relies on the holder having been created for this position's view type. If items
     * change without a matching notification, the cast can fail.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is ImageBackgroundViewHolder -> {
                holder.bind(items[position] as DownloadableItemViewState)
            }

            is CustomBackgroundViewHolder -> {
                holder.bind(items[position] as CustomBackgroundItemViewState)
            }

            is RemovalBackgroundViewHolder -> {
                holder.bind(items[position] as RemoveBackgroundItemViewState)
            }

            else -> {
                error("View holder type not found $holder")
            }
        }
    }

    /**
     * An unknown view type makes error() throw an IllegalStateException.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            DOWNLOADABLE_ITEM_VIEW_TYPE -> {
                ImageBackgroundViewHolder.create(
                    parent,
                    itemViewConfiguration,
                    itemClickedListener
                )
            }

            CUSTOM_BACKGROUND_ITEM_VIEW_TYPE -> {
                CustomBackgroundViewHolder.create(parent, itemViewConfiguration, itemClickedListener)
            }

            REMOVE_BACKGROUND_ITEM_VIEW_TYPE -> {
                RemovalBackgroundViewHolder.create(
                    parent,
                    itemViewConfiguration,
                    itemClickedListener
                )
            }

            else -> {
                error("View type not found $viewType")
            }
        }
    }
}
