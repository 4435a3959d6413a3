/*
 * Compares two gallery item lists for DiffUtil: items match by id, and a matched pair counts as
 * unchanged only when equals holds, so an edited item is reported as changed rather than removed
 * and inserted.
 */
package app.gallery3

import androidx.recyclerview.widget.DiffUtil
import com.elvalia.homepagelib.template.internal.ui.widgets.items.gallery.GalleryState.Item as GalleryItem

internal class GalleryDiffCallback(
    private val oldItems: List<GalleryItem>,
    private val newItems: List<GalleryItem>
) : DiffUtil.Callback() {

    override fun getOldListSize(): Int = oldItems.size

    override fun getNewListSize(): Int = newItems.size

    override fun areItemsTheSame(
        oldItemPosition: Int,
        newItemPosition: Int
    ): Boolean = oldItems[oldItemPosition].id == newItems[newItemPosition].id

    override fun areContentsTheSame(
        oldItemPosition: Int,
        newItemPosition: Int
    ): Boolean = oldItems[oldItemPosition] == newItems[newItemPosition]
}
