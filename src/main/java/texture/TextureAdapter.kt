/*
 * Holds the texture cell states for a RecyclerView and shows each one as view type 0 for the NONE
 * entry or 1 for image textures. Callers replace the whole list through one of two update methods,
 * which differ only in which positions they tell the RecyclerView to redraw. Every view holder is
 * built with the adapter's shared configuration and with the click listener held when that holder
 * is created.
 */
package texture

import android.annotation.SuppressLint
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.texture.viewholder.ImageTextureViewHolder
import app.texture.viewholder.NoneTextureViewHolder
import com.elvalia.imagefitlib.bottomcontroller.background.backgroundselectiondetail.texture.selection.TextureItemViewConfiguration

class TextureAdapter(
    private var backgroundItemViewConfiguration: TextureItemViewConfiguration
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Handed to holders only when they are created, so it should be set before the list is first
     * laid out.
     */
    private var itemClickListener: ((Int, TextureItemViewState) -> Unit)? = null

    private val items = ArrayList<TextureItemViewState>()

    fun setItemClickListener(itemClickedListener: (position: Int, item: TextureItemViewState) -> Unit) {
        this.itemClickListener = itemClickedListener
    }

    /**
     * Redraws only the new and previous positions, skipping either one when it is -1.
     */
    fun updateItemsWithChange(
        textureItemViewStateList: List<TextureItemViewState>,
        previousIndex: Int,
        currentIndex: Int
    ) {
        items.clear()
        items.addAll(textureItemViewStateList)

        if (currentIndex != -1) {
            notifyItemChanged(currentIndex)
        }

        if (previousIndex != -1) {
            notifyItemChanged(previousIndex)
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun updateItems(textureItemViewStateList: List<TextureItemViewState>, index: Int) {
        items.clear()
        items.addAll(textureItemViewStateList)
        // -1 means the changed position is unknown, so every row is redrawn.
        if (index == -1) notifyDataSetChanged()
        else notifyItemChanged(index)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        // The sealed base makes this when exhaustive; these numbers must match the ones in
        // onCreateViewHolder.
        return when (items[position]) {
            is NoneTextureItemViewState -> 0
            is ImageTextureItemViewState -> 1
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The casts rely on each holder having been created for the view type of the same
        // position.
        when (holder) {
            is NoneTextureViewHolder -> holder.bind(items[position] as NoneTextureItemViewState)

            is ImageTextureViewHolder -> holder.bind(items[position] as ImageTextureItemViewState)

            else -> throw IllegalStateException("View holder type not found $holder")
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            0 -> NoneTextureViewHolder.create(
                parent,
                backgroundItemViewConfiguration,
                itemClickListener
            )

            1 -> ImageTextureViewHolder.create(parent, backgroundItemViewConfiguration, itemClickListener)
            else -> throw IllegalStateException("View type not found $viewType")
        }
    }

    companion object
}
