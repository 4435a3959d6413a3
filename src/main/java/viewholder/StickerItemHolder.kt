/*
 * Shows one downloaded sticker from its local file and forwards taps to the adapter's optional
 * listener. bind builds a Glide request on the file and, only in THUMBNAIL mode, scales it down
 * before loading, so one holder serves both preview sizes.
 */
package viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.talvatec.StickerCollectionAdapter
import com.bumptech.glide.Glide
import com.elvalia.stickerlibdata.data.Sticker
import net.elvalia.stickerkeyboardlib.util.binding.ImagePreviewSize
import stickerkeyboard.R
import java.io.File

/**
 * One downloaded sticker, loaded from its file; thumbnails are loaded at a quarter of the file's
 * size. A tap picks the sticker.
 */
class StickerItemHolder(
    itemView: View,
    private val listener: StickerCollectionAdapter.CollectionItemListener?
) : RecyclerView.ViewHolder(itemView) {

    private val imageViewSticker: ImageView = itemView.findViewById(R.id.imageViewSticker)

    fun bind(sticker: Sticker, imagePreviewSize: ImagePreviewSize) {
        val request = Glide.with(imageViewSticker).load(File(sticker.filePath))
        if (imagePreviewSize == ImagePreviewSize.THUMBNAIL) {
            // Glide's sizeMultiplier scales the target's size in each dimension before decoding. A
            // 400 by 400 view therefore gets a 100 by 100 image.
            request.sizeMultiplier(0.25F).into(imageViewSticker)
        } else {
            request.into(imageViewSticker)
        }
        // This is reset on each bind so a recycled row reports its current sticker. With a null
        // listener the tap is ignored.
        itemView.setOnClickListener { listener?.onStickerClick(sticker) }
    }

    companion object {
        fun create(
            parent: ViewGroup,
            listener: StickerCollectionAdapter.CollectionItemListener?
        ): StickerItemHolder {
            return StickerItemHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_collection_sticker, parent, false),
                listener
            )
        }
    }
}
