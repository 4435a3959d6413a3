/*
 * Holds the drip list's items and maps each position to one of four row layouts: the none item, a
 * start row, an end row or a centre row. The update methods replace the whole list, then redraw
 * either one or two rows or everything. Row clicks go through one lambda that reads the listener
 * at click time, so a listener set later still reaches rows created earlier.
 */
package app.bralania

import android.annotation.SuppressLint
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.drip.viewholder.CenterImageViewHolder
import app.drip.viewholder.EndImageViewHolder
import app.drip.viewholder.NoneImageViewHolder
import app.drip.viewholder.StartImageViewHolder
import com.elvalia.imagedriplib.view.drip.selection.DripStyleViewConfiguration

/**
 * The drip list: the none item, then the drips, the first and the last with their own rounded
 * layouts.
 */
class DripStyleAdapter(
    private var dripStyleViewConfiguration: DripStyleViewConfiguration
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val items = ArrayList<DripStyleViewState>()
    private var itemClickedListener: ((Int, DripStyleViewState) -> Unit)? = null

    fun setItemClickedListener(listener: ((Int, DripStyleViewState) -> Unit)?) {
        itemClickedListener = listener
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setDripStyleViewConfiguration(dripStyleViewConfiguration: DripStyleViewConfiguration) {
        // The configuration is handed only to none rows when they are created; the full redraw
        // rebinds every row.
        this.dripStyleViewConfiguration = dripStyleViewConfiguration
        notifyDataSetChanged()
    }

    /**
     * changedPosition -1 redraws the whole list.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun updateList(viewStateList: List<DripStyleViewState>, changedPosition: Int) {
        items.clear()
        items.addAll(viewStateList)
        // Any position outside the new list falls back to a full redraw, not only -1; for example,
        // 5 on a list of 3 does too.
        if (changedPosition in items.indices) {
            notifyItemChanged(changedPosition)
        } else {
            notifyDataSetChanged()
        }
    }

    /**
     * Redraws the previously selected item and the newly selected one.
     */
    fun updateListWithChanges(
        viewStateList: List<DripStyleViewState>,
        selectedPosition: Int,
        previousPosition: Int
    ) {
        items.clear()
        items.addAll(viewStateList)
        // Positions outside the list are skipped; for example, a previousPosition of -1 redraws
        // only the selected row.
        if (previousPosition in items.indices) {
            notifyItemChanged(previousPosition)
        }
        if (selectedPosition in items.indices) {
            notifyItemChanged(selectedPosition)
        }
    }

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int): Int {
        // Trace for [none, a, b, c]: 0 is none; 1 is start because item 0 is none; 2 is centre; 3
        // is end. Start is checked before end, so a single drip ([none, a] or [a]) gets the start
        // layout.
        return when {
            items[position] is NoneDripStyleViewState -> TYPE_NONE
            position == 0 || (position == 1 && items[0] is NoneDripStyleViewState) -> TYPE_START
            position == items.size - 1 -> TYPE_END
            else -> TYPE_CENTER
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val onItemClick: (Int, DripStyleViewState) -> Unit = { position, item ->
            itemClickedListener?.invoke(position, item)
        }
        return when (viewType) {
            TYPE_NONE -> NoneImageViewHolder.create(parent, dripStyleViewConfiguration, onItemClick)
            TYPE_START -> StartImageViewHolder.create(parent, onItemClick)
            TYPE_END -> EndImageViewHolder.create(parent, onItemClick)
            else -> CenterImageViewHolder.create(parent, onItemClick)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // A none row only ever holds a NoneDripStyleViewState, because getItemViewType returns
        // TYPE_NONE only for that class.
        when (holder) {
            is NoneImageViewHolder -> holder.bind(items[position] as NoneDripStyleViewState)
            is StartImageViewHolder -> holder.bind(items[position])
            is CenterImageViewHolder -> holder.bind(items[position])
            is EndImageViewHolder -> holder.bind(items[position])
        }
    }

    companion object {
        private const val TYPE_NONE = 0
        private const val TYPE_START = 1
        private const val TYPE_CENTER = 2
        private const val TYPE_END = 3
    }
}
