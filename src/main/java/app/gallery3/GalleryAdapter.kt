/*
 * Shows gallery items in a RecyclerView and passes the current click listener to each holder as it
 * is created. updateItems diffs the held list against the new one, dispatches the changes, then
 * replaces the held list.
 */
package app.gallery3

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.elvalia.homepagelib.template.internal.ui.widgets.items.gallery.GalleryState.Item as GalleryItem

internal class GalleryAdapter : RecyclerView.Adapter<GalleryViewHolder>() {

    private var onItemClickListener: ((GalleryItem) -> (Unit))? = null

    private val items = ArrayList<GalleryItem>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GalleryViewHolder {
        return GalleryViewHolder.create(
            container = parent,
            onItemClickListener = onItemClickListener
        )
    }

    override fun onBindViewHolder(holder: GalleryViewHolder, position: Int) {
        holder.bind(item = items[position])
    }

    override fun getItemCount(): Int = items.size

    /**
     * Holders that already exist keep the listener they were created with; only holders created
     * later get this one.
     */
    fun setOnItemClickListener(onItemClickListener: ((GalleryItem) -> Unit)?) {
        this.onItemClickListener = onItemClickListener
    }

    fun updateItems(itemList: List<GalleryItem>) {
        // The callback reads items by reference, which works because the diff is fully computed
        // before items is cleared below.
        val diffResult = DiffUtil.calculateDiff(GalleryDiffCallback(items, itemList))
        diffResult.dispatchUpdatesTo(this)
        items.clear()
        items.addAll(itemList)
    }
}
