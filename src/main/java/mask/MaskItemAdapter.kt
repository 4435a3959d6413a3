/*
 * Keeps the mask list's view states and binds each to a square ImageView that Glide fills, with a
 * white border on the selected one. updateItems replaces the whole list or one row, while
 * updateSelection only redraws the previously and newly selected rows. Clicks report the row's
 * current position and state to the listener set through setOnItemClickListener.
 */
package mask

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.elvalia.doubleexposurelib.model.Origin

/**
 * Shows each mask as its photo; the selected one is drawn with a border.
 */
class MaskItemAdapter : RecyclerView.Adapter<MaskItemAdapter.MaskHolder>() {

    /**
     * Holds the caller's state objects themselves, not copies, so selection flags changed in them
     * show on the next bind.
     */
    private val items = arrayListOf<MaskItemViewState>()
    private var itemClickListener: ((Int, MaskItemViewState) -> Unit)? = null

    fun setOnItemClickListener(itemClickListener: (Int, MaskItemViewState) -> Unit) {
        this.itemClickListener = itemClickListener
    }

    fun updateItems(maskItemViewStateList: List<MaskItemViewState>, changedPosition: Int) {
        // A new list (changedPosition -1) redraws everything; an update only its row.
        if (items.size != maskItemViewStateList.size || changedPosition < 0) {
            items.clear()
            items.addAll(maskItemViewStateList)
            notifyDataSetChanged()
        } else {
            // Only this row is taken from the new list; the other rows keep their earlier objects.
            items[changedPosition] = maskItemViewStateList[changedPosition]
            notifyItemChanged(changedPosition)
        }
    }

    fun updateSelection(
        maskItemViewStateList: List<MaskItemViewState>,
        selectedIndex: Int,
        previousIndex: Int,
        initialSelection: Boolean
    ) {
        // A list of another size counts as new: everything is replaced and redrawn.
        if (items.size != maskItemViewStateList.size) {
            updateItems(maskItemViewStateList, -1)
            return
        }
        // Selection is read from the stored objects at bind time, so their flags must already be
        // changed; out-of-range indices such as -1 are skipped.
        if (previousIndex in items.indices) notifyItemChanged(previousIndex)
        if (selectedIndex in items.indices) notifyItemChanged(selectedIndex)
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MaskHolder {
        // 64 dp in pixels: at density 2.0 each cell is 128 px square with a 16 px end margin.
        val size = (64 * parent.resources.displayMetrics.density).toInt()
        val view = ImageView(parent.context).apply {
            layoutParams = ViewGroup.MarginLayoutParams(size, size).apply { marginEnd = size / 8 }
            scaleType = ImageView.ScaleType.CENTER_CROP
        }
        return MaskHolder(view)
    }

    override fun onBindViewHolder(holder: MaskHolder, position: Int) {
        val item = items[position]
        val maskItem = item.maskDataModel.maskItem
        val imageView = holder.itemView as ImageView
        // Asset masks name a path in the assets; remote masks a URL.
        val source = if (item.origin == Origin.ASSET) {
            "file:///android_asset/${maskItem.downloadUrl}"
        } else {
            maskItem.downloadUrl
        }
        Glide.with(imageView).load(source).into(imageView)
        // A new background on each bind, with a 6 px stroke when selected and 0 otherwise, so a
        // recycled view loses an old border.
        imageView.background = GradientDrawable().apply {
            setStroke(if (item.isSelected()) 6 else 0, Color.WHITE)
        }
        imageView.setOnClickListener {
            // Read at click time because the row may have moved since binding. NO_POSITION means
            // the holder no longer has a row.
            val clickedPosition = holder.bindingAdapterPosition
            if (clickedPosition != RecyclerView.NO_POSITION) {
                itemClickListener?.invoke(clickedPosition, items[clickedPosition])
            }
        }
    }

    class MaskHolder(view: ImageView) : RecyclerView.ViewHolder(view)
}
