/*
 * Renders one collection that is not downloaded yet and forwards taps to the adapter's listener.
 * The item supplies the name, its visibility, three preview URLs and the more-count text; bind
 * pushes them into views found once at construction. loadPreview either clears a preview or loads
 * it with Glide, and with no listener set taps do nothing.
 */
package viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.talvatec.StickerCollectionAdapter
import com.bumptech.glide.Glide
import sticker.collection.CollectionNotDownloadedItem
import stickerkeyboard.R

/**
 * A collection not downloaded yet: its name, the first three stickers from the server and the
 * number of the others; a tap asks for the download.
 */
class CollectionNotDownloadedHolder(
    itemView: View,
    private val listener: StickerCollectionAdapter.CollectionItemListener?
) : RecyclerView.ViewHolder(itemView) {

    private val textViewCollectionName: TextView = itemView.findViewById(R.id.textViewCollectionName)
    private val imageViewFirst: ImageView = itemView.findViewById(R.id.imageViewFirst)
    private val imageViewSecond: ImageView = itemView.findViewById(R.id.imageViewSecond)
    private val imageViewThird: ImageView = itemView.findViewById(R.id.imageViewThird)
    private val textViewMore: TextView = itemView.findViewById(R.id.textViewMore)

    fun bind(item: CollectionNotDownloadedItem) {
        val context = itemView.context
        textViewCollectionName.text = item.getCollectionName(context)
        textViewCollectionName.visibility = item.getNameVisibility()
        loadPreview(imageViewFirst, item.getFirstStickerUrl())
        loadPreview(imageViewSecond, item.getSecondStickerUrl())
        loadPreview(imageViewThird, item.getThirdStickerUrl())
        // These are the stickers beyond the three previews. With 5 stickers moreCount is 2 and the
        // item's text is shown; with 3 or fewer it is zero or negative and the text is cleared.
        val moreCount = item.collectionEntity.collectionStickers.size - 3
        textViewMore.text = if (moreCount > 0) item.getMoreCountText(context) else ""
        // The click listener is replaced on every bind, so a recycled row reports the item it now
        // shows.
        itemView.setOnClickListener { listener?.onNotDownloadedItemClick(item) }
    }

    private fun loadPreview(imageView: ImageView, url: String) {
        // An empty URL clears the image view instead of starting a load, so no earlier preview is
        // left on a recycled row.
        if (url.isEmpty()) {
            imageView.setImageDrawable(null)
        } else {
            Glide.with(imageView).load(url).into(imageView)
        }
    }

    companion object {
        fun create(
            parent: ViewGroup,
            listener: StickerCollectionAdapter.CollectionItemListener?
        ): CollectionNotDownloadedHolder {
            return CollectionNotDownloadedHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_collection_not_downloaded, parent, false),
                listener
            )
        }
    }
}
