/*
 * Shows font market items in a RecyclerView, binding each FontsMarketItemViewState to an
 * item_fonts data-binding row. The owner sets the row and action callbacks, then pushes whole
 * lists through replaceItems. Each holder receives the callbacks when it is created and hands back
 * the bound view state when tapped.
 */
package app.fonts.market

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import fontsbinding.ItemFontsBinding
import app.ui.inflate2
import net.elvalia.marketlibrary.R

class FontsMarketAdapter :
    RecyclerView.Adapter<FontsMarketAdapter.MarketItemViewHolder>() {

    /**
     * The holder keeps the view state only inside the binding, so both click handlers read it back
     * from binding.viewState, which stays null until bind has run.
     */
    class MarketItemViewHolder(
        private val binding: ItemFontsBinding,
        private val onClick: ((FontsMarketItemViewState) -> Unit)?,
        private val onActionClick: ((FontsMarketItemViewState) -> Unit)?
    ) :
        RecyclerView.ViewHolder(binding.root) {

        companion object Factory {

            fun create(
                parent: ViewGroup,
                onClick: ((FontsMarketItemViewState) -> Unit)?,
                onActionClick: ((FontsMarketItemViewState) -> Unit)?
            ): MarketItemViewHolder {
                val binding = parent.inflate2<ItemFontsBinding>(R.layout.item_fonts)
                return MarketItemViewHolder(binding, onClick, onActionClick)
            }

        }

        init {
            // Row taps and action-button taps go to separate callbacks; either may be null, and
            // then the tap does nothing.
            binding.itemContainer.setOnClickListener(::handleClick)
            binding.actionButton.setOnClickListener(::handleActionClick)
        }


        private fun handleClick(view: View) {
            onClick?.invoke(binding.viewState!!)
        }

        private fun handleActionClick(view: View) {
            onActionClick?.invoke(binding.viewState!!)
        }

        fun bind(fontsMarketItemViewState: FontsMarketItemViewState) {
            binding.viewState = fontsMarketItemViewState
            // Applies the new state at once instead of on the next frame, so a recycled row never
            // shows the previous item's text or button style.
            binding.executePendingBindings()
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ) = MarketItemViewHolder.create(parent, onItemClick, onItemAction)

    override fun onBindViewHolder(holder: MarketItemViewHolder, position: Int) {
        holder.bind(fontItems[position])
    }

    private val fontItems = ArrayList<FontsMarketItemViewState>()

    override fun getItemCount() = fontItems.size

    /**
     * click listener for font item
     */
    private var onItemClick: ((FontsMarketItemViewState) -> Unit)? = null

    fun setOnItemClickListener(listener: (FontsMarketItemViewState) -> Unit) {
        onItemClick = listener
    }

    private var onItemAction: ((FontsMarketItemViewState) -> Unit)? = null

    fun setOnItemActionListener(listener: (FontsMarketItemViewState) -> Unit) {
        onItemAction = listener
    }

    @SuppressLint("NotifyDataSetChanged")
    fun replaceItems(itemViewStateList: List<FontsMarketItemViewState>) {
        // Copies the given list instead of keeping it, so later changes to the caller's list do
        // not reach the adapter until replaceItems is called again.
        fontItems.clear()
        fontItems.addAll(itemViewStateList)
        // Every row is redrawn and no per-item diff is done, so even one download-state change
        // rebinds the whole list.
        notifyDataSetChanged()
    }
}
