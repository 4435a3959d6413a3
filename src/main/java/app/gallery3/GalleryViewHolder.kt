package app.gallery3

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import coil.request.g_2
import com.elvalia.homepagelib.template.internal.ui.widgets.items.gallery.GalleryWidget.GalleryItem
import databinding.ItemGalleryBinding
import ui.show
import units.dpToPixel
import views.hide

class GalleryViewHolder(
    private val binding: ItemGalleryBinding,
    private var onItemClickListener: ((GalleryItem) -> (Unit))?
) : RecyclerView.ViewHolder(binding.root) {

    /**
     * Null until the first bind; clicks before that do nothing.
     */
    private var item: GalleryItem? = null

    /**
     * One click listener per holder; it reads the item bound at click time, so rebinding needs no
     * new listener.
     */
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

    /**
     * Resource items hide the action view and uri items show it. A uri equal to Uri.EMPTY loads
     * the placeholder resource instead of the uri.
     */
    fun bind(item: GalleryItem) {
        this.item = item

        when (item) {
            is GalleryItem.ResourceItem -> {
                // HIDE IMAGE VIEW ACTION
                binding.imageViewGalleryAction.hide()

                // LOAD IMAGE
                val imageLoader = coil.a_2.a(binding.imageViewGalleryItem.context)
                val imageRequest = g_2
                    .a_2(binding.imageViewGalleryItem.context)
                    .c(item.resourceId)
                    .o(binding.imageViewGalleryItem)
                    .b()

                imageLoader.c(imageRequest)
            }
            is GalleryItem.UriItem -> {
                // SHOW IMAGE VIEW ACTION
                binding.imageViewGalleryAction.show()

                // LOAD IMAGE
                if (item.uri == Uri.EMPTY) {
                    val imageLoader = coil.a_2.a(binding.imageViewGalleryItem.context)
                    val imageRequest = g_2
                        .a_2(binding.imageViewGalleryItem.context)
                        .c(item.placeholderId)
                        .o(binding.imageViewGalleryItem)
                        .b()
                    imageLoader.c(imageRequest)
                } else {
                    val imageLoader = coil.a_2.a(binding.imageViewGalleryItem.context)
                    val imageRequest = g_2
                        .a_2(binding.imageViewGalleryItem.context)
                        .c(item.uri)
                        .o(binding.imageViewGalleryItem)
                        .apply {
                            // Only the uri request passes 300 dp, converted to pixels, as both
                            // arguments.
                            l(300.dpToPixel(), 300.dpToPixel())
                        }
                        .b()

                    imageLoader.c(imageRequest)
                }
            }
        }
    }

    companion object {
        /**
         * attachToRoot is false because RecyclerView adds the item view to the parent itself.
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
