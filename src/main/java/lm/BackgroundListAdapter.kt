/*
 * RecyclerView adapter for the background picker. getItemViewType maps each state to an integer:
 * the none state gives 0, and image states give 1 to 3 according to their itemType.
 * onCreateViewHolder builds the matching holder from that integer, and onBindViewHolder casts the
 * item to the type that holder expects. Both submit methods replace the whole backing list, and
 * the caller's arguments decide how much of the list is redrawn.
 */
package lm

import android.annotation.SuppressLint
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.elvalia.imagedriplib.view.background.japper.BackgroundItemType
import com.elvalia.imagedriplib.view.background.selection.BackgroundItemViewConfiguration
import com.elvalia.imagedriplib.view.background.selection.ImageBackgroundItemViewState
import zenlania.background.viewholder.CenterImageViewHolder
import zenlania.background.viewholder.EndImageViewHolder
import zenlania.background.viewholder.NoneViewHolder
import zenlania.background.viewholder.StartImageViewHolder

class BackgroundListAdapter(backgroundItemViewConfiguration: BackgroundItemViewConfiguration) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * These four integers must agree between getItemViewType and onCreateViewHolder; a value
     * returned by one but not handled by the other throws IllegalStateException.
     */
    companion object {
        /**
         * //The none view type is: 0
         * //The start view type is: 1
         * //The center view type is: 2
         * //The end view type is: 3
         */
        private const val NONE_VIEW_TYPE_INDEX = 0
        private const val START_VIEW_TYPE_INDEX = 1
        private const val CENTER_VIEW_TYPE_INDEX = 2
        private const val END_VIEW_TYPE_INDEX = 3
    }

    /**
     * The current value is handed to each holder only when that holder is created, so the listener
     * should be set before the list first lays out.
     */
    private var itemClickedListener: (
        (itemClickResult: Int, backgroundItemViewState: BackgroundItemViewState) -> Unit
    )? = null
    private val items = arrayListOf<BackgroundItemViewState>()

    var backgroundItemViewConfiguration: BackgroundItemViewConfiguration = backgroundItemViewConfiguration
        @SuppressLint("NotifyDataSetChanged")
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    fun setItemClickedListener(
        itemClickedListener: (itemClickResult: Int, backgroundItemViewState: BackgroundItemViewState) -> Unit
    ) {
        this.itemClickedListener = itemClickedListener
    }

    /**
     * With submitFullRefresh false, only the old and new selected positions are redrawn, and -1
     * skips either one. For example, moving the selection from 2 to 5 notifies 2 and 5. This is
     * accurate only if no other position changed.
     */
    fun submitItemsChanged(
        backgroundItemViewStateList: List<BackgroundItemViewState>,
        newSelectedIndex: Int,
        oldSelectedIndex: Int,
        submitFullRefresh: Boolean
    ) {
        items.clear()
        items.addAll(backgroundItemViewStateList)

        if (submitFullRefresh) {
            notifyDataSetChanged()
        } else {
            if (oldSelectedIndex != -1) {
                notifyItemChanged(oldSelectedIndex)
            }

            if (newSelectedIndex != -1) {
                notifyItemChanged(newSelectedIndex)
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun submitItemsAt(
        backgroundItemViewStateList: List<BackgroundItemViewState>,
        index: Int
    ) {
        items.clear()
        items.addAll(backgroundItemViewStateList)

        if (index == -1) {
            notifyDataSetChanged()
        } else {
            notifyItemChanged(index)
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        // Any state that is neither the none state nor an image state throws. The inner when
        // covers all three BackgroundItemType values without an else branch.
        return when (val backgroundItemViewState = items[position]) {
            is NoneBackgroundItemViewState -> {
                NONE_VIEW_TYPE_INDEX
            }
            is ImageBackgroundItemViewState -> {
                val itemType = backgroundItemViewState.backgroundDataModel.background.itemType
                when (itemType) {
                    BackgroundItemType.START -> START_VIEW_TYPE_INDEX
                    BackgroundItemType.CENTER -> CENTER_VIEW_TYPE_INDEX
                    BackgroundItemType.END -> END_VIEW_TYPE_INDEX
                }
            }
            else -> throw IllegalStateException("View type not found $backgroundItemViewState")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Each cast is valid only because onCreateViewHolder built this holder for this position's
        // view type.
        when (holder) {
            is NoneViewHolder -> {
                holder.bind(items[position] as NoneBackgroundItemViewState)
            }
            is StartImageViewHolder -> {
                holder.bind(items[position] as ImageBackgroundItemViewState)
            }
            is EndImageViewHolder -> {
                holder.bind(items[position] as ImageBackgroundItemViewState)
            }
            is CenterImageViewHolder -> {
                holder.bind(items[position] as ImageBackgroundItemViewState)
            }
            else -> {
                throw IllegalStateException("View holder type not found $holder")
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return when (viewType) {
            NONE_VIEW_TYPE_INDEX -> {
                NoneViewHolder.create(parent, backgroundItemViewConfiguration, itemClickedListener)
            }
            START_VIEW_TYPE_INDEX -> {
                StartImageViewHolder.create(parent, itemClickedListener)
            }
            CENTER_VIEW_TYPE_INDEX -> {
                CenterImageViewHolder.create(parent, itemClickedListener)
            }
            END_VIEW_TYPE_INDEX -> {
                EndImageViewHolder.create(parent, itemClickedListener)
            }
            else -> {
                throw IllegalStateException("View type not found $viewType")
            }
        }
    }
}
