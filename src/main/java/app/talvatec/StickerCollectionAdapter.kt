/*
 * Shows a mixed list of collection headers, fetching, downloading and not-downloaded placeholders,
 * and stickers in one RecyclerView. getItemViewType maps each item's class to a TYPE_ constant,
 * onCreateViewHolder builds the holder for that constant, and onBindViewHolder casts the item at
 * the position back to the class its holder expects. Replacing items or imagePreviewSize redraws
 * the whole list. The listener is handed to holders only when they are created, so it must be set
 * before the first holders are built.
 */
package app.talvatec

import android.annotation.SuppressLint
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.elvalia.stickerlibdata.data.Sticker
import net.elvalia.stickerkeyboardlib.util.binding.ImagePreviewSize
import sticker.collection.CollectionNotDownloadedItem
import model.CollectionDownloadingItem
import model.CollectionFetchingItem
import model.CollectionHeader
import viewholder.CollectionDownloadingHolder
import viewholder.CollectionFetchingHolder
import viewholder.CollectionHeaderHolder
import viewholder.CollectionNotDownloadedHolder
import viewholder.StickerItemHolder

class StickerCollectionAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Private copy of the last assigned list, so later changes to the caller's list do not reach
     * the adapter.
     */
    private val itemList = ArrayList<Any>()
    var listener: CollectionItemListener? = null

    var items: List<Any>
        get() = itemList
        @SuppressLint("NotifyDataSetChanged")
        set(value) {
            // Clear runs before addAll, so assigning the adapter's own items back to itself
            // empties the list instead of keeping it.
            itemList.clear()
            itemList.addAll(value)
            notifyDataSetChanged()
        }

    var imagePreviewSize: ImagePreviewSize = ImagePreviewSize.ORIGINAL
        @SuppressLint("NotifyDataSetChanged")
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getItemCount(): Int = itemList.size

    /**
     * Any class other than these five throws, so every list passed to items may hold only these
     * kinds.
     */
    override fun getItemViewType(position: Int): Int {
        return when (itemList[position]) {
            is CollectionHeader -> {
                TYPE_HEADER
            }

            is CollectionFetchingItem -> {
                TYPE_FETCHING
            }

            is CollectionNotDownloadedItem -> {
                TYPE_NOT_DOWNLOADED
            }

            is CollectionDownloadingItem -> {
                TYPE_DOWNLOADING
            }

            is Sticker -> {
                TYPE_STICKER
            }

            else -> {
                throw IllegalStateException("No type found collection list adapter")
            }
        }
    }

    /**
     * Each cast relies on getItemViewType having chosen this holder for the same item class; a
     * holder matching no branch is left unbound.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is CollectionHeaderHolder -> {
                holder.bind(itemList[position] as CollectionHeader)
            }

            is CollectionFetchingHolder -> {
                holder.bind(itemList[position] as CollectionFetchingItem)
            }

            is CollectionNotDownloadedHolder -> {
                holder.bind(itemList[position] as CollectionNotDownloadedItem)
            }

            is CollectionDownloadingHolder -> {
                holder.bind(itemList[position] as CollectionDownloadingItem)
            }

            is StickerItemHolder -> {
                holder.bind(itemList[position] as Sticker, imagePreviewSize)
            }
        }
    }

    /**
     * Only not-downloaded and sticker holders receive the listener, and a null listener is passed
     * on as is.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_NOT_DOWNLOADED -> {
                CollectionNotDownloadedHolder.create(parent, listener)
            }

            TYPE_DOWNLOADING -> {
                CollectionDownloadingHolder.create(parent)
            }

            TYPE_FETCHING -> {
                CollectionFetchingHolder.create(parent)
            }

            TYPE_HEADER -> {
                CollectionHeaderHolder.create(parent)
            }

            TYPE_STICKER -> {
                StickerItemHolder.create(parent, listener)
            }

            else -> {
                throw IllegalStateException("Unknown type for collection list adapter")
            }
        }
    }

    /**
     * Callbacks for taps on not-downloaded collections and on stickers, implemented by the
     * fragment.
     */
    interface CollectionItemListener {

        fun onNotDownloadedItemClick(collectionNotDownloadedItem: CollectionNotDownloadedItem)

        fun onStickerClick(sticker: Sticker)
    }

    companion object {

        /**
         * The fragment's span lookup also switches on these codes, so the two places must stay in
         * step when a value changes.
         */
        const val TYPE_HEADER = 1
        const val TYPE_STICKER = 2
        const val TYPE_FETCHING = 3
        const val TYPE_DOWNLOADING = 4
        const val TYPE_NOT_DOWNLOADED = 5
    }
}
