/*
 * Binds one gallery item into an inflated item layout, loads its picture with Coil and reports
 * taps on the row to a listener. bind stores the item and picks the image source by kind: DeepLink
 * loads its resourceId with the action icon hidden; Media loads its placeholderId when its uri is
 * Uri.EMPTY, or else the uri at a fixed 300 by 300 dp; Placeholder loads its type with the action
 * icon shown. The click handler reads the last bound item, so a tap before the first bind, or with
 * no listener, does nothing.
 */
package app.gallery3

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import coil.Coil
import coil.request.ImageRequest
import com.elvalia.homepagelib.template.internal.ui.widgets.items.gallery.GalleryState.Item as GalleryItem
import databinding.ItemGalleryBinding
import app.ui.hide
import app.ui.show
import units.dpToPixel

internal class GalleryViewHolder(
    private val binding: ItemGalleryBinding,
    private var onItemClickListener: ((GalleryItem) -> (Unit))?
) : RecyclerView.ViewHolder(binding.root) {

    /**
     * Last bound item, replaced on every bind so that a recycled holder reports the item it
     * currently shows.
     */
    private var item: GalleryItem? = null

    init {
        binding.root.setOnClickListener { view ->
            handleClick(view)
        }
    }

    private fun handleClick(view: View?) {
        val item = this.item ?: return
        val onItemClickListener = this.onItemClickListener ?: return
        onItemClickListener(item)
    }

    fun bind(item: GalleryItem) {
        this.item = item

        when (item) {
            is GalleryItem.DeepLink -> {
                // HIDE IMAGE VIEW ACTION
                binding.imageViewGalleryAction.hide()

                // LOAD IMAGE
                val imageLoader = Coil.imageLoader(binding.imageViewGalleryItem.context)
                val imageRequest = ImageRequest
                    .Builder(binding.imageViewGalleryItem.context)
                    .data(item.resourceId)
                    .target(binding.imageViewGalleryItem)
                    .build()

                imageLoader.enqueue(imageRequest)
            }
            is GalleryItem.Media -> {
                // SHOW IMAGE VIEW ACTION
                binding.imageViewGalleryAction.show()

                // LOAD IMAGE
                if (item.uri == Uri.EMPTY) {
                    val imageLoader = Coil.imageLoader(binding.imageViewGalleryItem.context)
                    val imageRequest = ImageRequest
                        .Builder(binding.imageViewGalleryItem.context)
                        .data(item.placeholderId)
                        .target(binding.imageViewGalleryItem)
                        .build()
                    imageLoader.enqueue(imageRequest)
                } else {
                    val imageLoader = Coil.imageLoader(binding.imageViewGalleryItem.context)
                    val imageRequest = ImageRequest
                        .Builder(binding.imageViewGalleryItem.context)
                        .data(item.uri)
                        .target(binding.imageViewGalleryItem)
                        .apply {
                            // Decodes at a fixed 300 dp square converted to pixels instead of
                            // letting Coil size the image from the view.
                            size(300.dpToPixel(), 300.dpToPixel())
                        }
                        .build()

                    imageLoader.enqueue(imageRequest)
                }
            }
            is GalleryItem.Placeholder -> {
                binding.imageViewGalleryAction.show()

                val imageLoader = Coil.imageLoader(binding.imageViewGalleryItem.context)
                val imageRequest = ImageRequest
                    .Builder(binding.imageViewGalleryItem.context)
                    .data(item.type)
                    .target(binding.imageViewGalleryItem)
                    .build()
                imageLoader.enqueue(imageRequest)
            }
        }
    }

    companion object {
        /**
         * Inflates without attaching to the parent, because RecyclerView attaches holder views
         * itself.
         */
        fun create(
            container: ViewGroup,
            onItemClickListener: ((GalleryItem) -> (Unit))?
        ): GalleryViewHolder = GalleryViewHolder(
            binding = ItemGalleryBinding.inflate(
                LayoutInflater.from(container.context),
                container,
                false
            ),
            onItemClickListener = onItemClickListener
        )
    }
}
