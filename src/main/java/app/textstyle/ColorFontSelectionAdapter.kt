/*
 * Shows color-font view states in a RecyclerView and reports clicks with the tapped state and its
 * position. Each holder receives the click listener when it is created. setOnItemClickListener
 * must therefore be called before the list is first laid out, because holders created earlier keep
 * the old or null listener.
 */
package app.textstyle

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.inflate2
import app.databinding.ItemColorFontSelectionBinding
import com.elvalia.texteditorlib.R

class ColorFontSelectionAdapter : RecyclerView.Adapter<ColorFontSelectionAdapter.ColorFontViewHolder>() {

    private val items = ArrayList<ColorFontItemViewState>()
    private var onItemClickListener: ((ColorFontItemViewState, Int) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ColorFontViewHolder {
        return ColorFontViewHolder.create(parent, onItemClickListener)
    }

    override fun onBindViewHolder(holder: ColorFontViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int = items.size

    fun setOnItemClickListener(itemClickListener: (ColorFontItemViewState, Int) -> Unit) {
        this.onItemClickListener = itemClickListener
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setItems(itemViewStates: List<ColorFontItemViewState>) {
        items.clear()
        items.addAll(itemViewStates)
        // Every item is refreshed, since no diff is computed.
        notifyDataSetChanged()
    }

    class ColorFontViewHolder(
        private val binding: ItemColorFontSelectionBinding,
        private val itemClickListener: ((ColorFontItemViewState, Int) -> Unit)?
    ) : RecyclerView.ViewHolder(binding.root) {

        init {
            binding.root.setOnClickListener {
                onItemClick(it)
            }
        }

        private fun onItemClick(view: View) {
            // Passes the state from the last bind, which throws on the non-null assertion if no
            // bind has happened yet. It also passes adapterPosition, which is NO_POSITION (-1)
            // while a layout update is pending.
            this.itemClickListener?.invoke(
                binding.viewState!!,
                this.adapterPosition
            )
        }

        fun bind(itemViewState: ColorFontItemViewState) {
            binding.viewState = itemViewState
            // Applies the binding immediately, so a recycled row does not show the previous item's
            // state for a frame.
            binding.executePendingBindings()
        }

        companion object {
            fun create(
                parent: ViewGroup,
                itemClickListener: ((ColorFontItemViewState, Int) -> Unit)?
            ): ColorFontViewHolder {
                val binding = parent.inflate2<ItemColorFontSelectionBinding>(R.layout.item_color_font_selection)

                return ColorFontViewHolder(
                    binding,
                    itemClickListener
                )
            }
        }
    }
}
