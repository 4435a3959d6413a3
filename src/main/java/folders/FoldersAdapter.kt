/*
 * Shows gallery folders in a RecyclerView, each row with a thumbnail and a name. setItems replaces
 * the whole backing list and redraws it. The listener stored by setOnItemClickListener is handed
 * to each view holder when it is created, and a holder reports the folder it last bound.
 */
package folders

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import gallerylib.R

internal class FoldersAdapter : RecyclerView.Adapter<FoldersAdapter.FolderViewHolder>() {

    private val items: MutableList<FolderItem> = mutableListOf()

    private var onItemClickListener: ((FolderItem) -> Unit)? = null

    /**
     * The listener is captured at creation, so it must be set before holders are created; a
     * listener set later reaches only holders created afterwards.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        FolderViewHolder.create(parent, onItemClickListener)

    override fun onBindViewHolder(holder: FolderViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int = items.size

    fun setItems(items: List<FolderItem>) {
        this.items.clear()
        this.items.addAll(items)
        // Reports the whole data set as changed, so every visible row is rebound even if only one
        // folder differs.
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(onItemClickListener: ((FolderItem) -> Unit)?) {
        this.onItemClickListener = onItemClickListener
    }

    class FolderViewHolder(
        view: View,
        private var clickListener: ((FolderItem) -> Unit)?
    ) : RecyclerView.ViewHolder(view) {

        init {
            // Passes the holder itself so the click resolves to whichever folder is bound at the
            // moment of the click.
            view.setOnClickListener { clickedView -> handleClick(this, clickedView) }
        }

        private fun handleClick(itemViewHolder: FolderViewHolder, view: View) {
            // A click before the first bind finds item null and is ignored.
            itemViewHolder.item?.let {
                itemViewHolder.clickListener?.invoke(
                    itemViewHolder.item!!
                )
            }
        }

        companion object {

            fun create(parent: ViewGroup, clickListener: ((FolderItem) -> Unit)?): FolderViewHolder {
                return FolderViewHolder(
                    LayoutInflater.from(parent.context).inflate(
                        R.layout.view_gallery_lib_folders_item,
                        parent,
                        false
                    ),
                    clickListener
                )
            }
        }

        private val previewImage: ImageView = view.findViewById(R.id.imageViewPreview)
        private val folderName: TextView = view.findViewById(R.id.textViewFolderItemName)

        private var item: FolderItem? = null

        fun bind(itemViewState: FolderItem) {
            item = itemViewState

            // Glide ties the request to the image view, so rebinding a recycled holder replaces
            // the earlier load; thumbnails are decoded at 300 by 300 and center-cropped.
            Glide.with(previewImage)
                .load(itemViewState.folder.thumbnail)
                .override(300, 300)
                .centerCrop()
                .into(previewImage)

            folderName.text = itemViewState.folder.name
        }
    }
}
