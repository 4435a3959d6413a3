/*
 * Holds the portrait list's view states and picks a holder kind for each entry:
 * NonePortraitItemViewState entries get the none holder, and all others get the image holder.
 * setItems and updateItems both replace the whole list and differ only in what they redraw. The
 * configuration and the click listener are passed to a holder when it is created, so
 * setItemClickListener must be called before the first holders are made.
 */
package ui.portrait.list

import android.annotation.SuppressLint
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.elvalia.portraitlib.view.portrait.selection.portrait.PortraitItemViewConfiguration
import portrait.PortraitImageViewHolder
import portrait.PortraitNoneViewHolder

/**
 * The portrait list: the none entry, then the image entries. Holders take the configuration and
 * the click listener when they are created.
 */
class PortraitItemAdapter(
    private var portraitItemViewConfiguration: PortraitItemViewConfiguration
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val items = mutableListOf<PortraitItemViewState>()
    /**
     * Null until setItemClickListener is called; holders created before then receive null.
     */
    private var itemClickListener: ((Int, PortraitItemViewState) -> Unit)? = null

    fun setItemClickListener(itemClickListener: (Int, PortraitItemViewState) -> Unit) {
        this.itemClickListener = itemClickListener
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setViewConfiguration(portraitItemViewConfiguration: PortraitItemViewConfiguration) {
        this.portraitItemViewConfiguration = portraitItemViewConfiguration
        // Rebinds every visible entry after the configuration is swapped.
        notifyDataSetChanged()
    }

    /**
     * A changedPosition of -1 means the whole list is new.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setItems(itemList: List<PortraitItemViewState>, changedPosition: Int) {
        items.clear()
        items.addAll(itemList)
        // Any position outside the new list, such as -1, rebinds everything; with 5 items, a
        // changedPosition of 2 redraws only the third entry.
        if (changedPosition in items.indices) {
            notifyItemChanged(changedPosition)
        } else {
            notifyDataSetChanged()
        }
    }

    /**
     * Rebinds the entries that were and are now selected.
     */
    fun updateItems(itemList: List<PortraitItemViewState>, previousPosition: Int, position: Int) {
        items.clear()
        items.addAll(itemList)
        // Each position is checked on its own, so a previous selection of -1 still lets the new
        // selection redraw.
        if (previousPosition in items.indices) notifyItemChanged(previousPosition)
        if (position in items.indices) notifyItemChanged(position)
    }

    override fun getItemViewType(position: Int): Int {
        // The casts in onBindViewHolder rely on this view type matching the state class at the
        // same position.
        return if (items[position] is NonePortraitItemViewState) VIEW_TYPE_NONE else VIEW_TYPE_IMAGE
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == VIEW_TYPE_NONE) {
            PortraitNoneViewHolder.create(parent, portraitItemViewConfiguration, itemClickListener)
        } else {
            PortraitImageViewHolder.create(parent, portraitItemViewConfiguration, itemClickListener)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Holders of any other type are left unbound.
        when (holder) {
            is PortraitNoneViewHolder -> holder.bindNone(items[position] as NonePortraitItemViewState)
            is PortraitImageViewHolder -> holder.bind(items[position] as ImagePortraitItemViewState)
        }
    }

    override fun getItemCount() = items.size

    companion object {
        private const val VIEW_TYPE_NONE = 0
        private const val VIEW_TYPE_IMAGE = 1
    }
}
