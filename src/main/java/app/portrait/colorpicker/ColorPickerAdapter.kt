/*
 * Shows a list of portrait color choices in a RecyclerView and reports taps on selectable ones.
 * setItems copies the items and redraws every row. Each row binds its item through data binding. A
 * tap on a row reads the item bound at that moment, passes it to the click listener if it is
 * selectable, and otherwise shows a short toast. Each holder keeps the listener it was given when
 * it was created, so call setOnItemClickListener before rows are created.
 */
package app.portrait.colorpicker

import android.annotation.SuppressLint
import android.view.ViewGroup
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import app.ui.inflate2
import com.elvalia.portraitlib.R
import app.databinding.EffectBinding

class ColorPickerAdapter : RecyclerView.Adapter<ColorPickerAdapter.ColorPickerViewHolder>() {

    private val items = mutableListOf<ColorPickerItemViewState>()
    private var onItemClickListener: ((ColorPickerItemViewState) -> Unit)? = null

    class ColorPickerViewHolder(
        private val binding: EffectBinding,
        private val onItemClickListener: ((ColorPickerItemViewState) -> Unit)?
    ) : RecyclerView.ViewHolder(binding.root) {

        init {
            binding.root.setOnClickListener { onItemClick(this) }
        }

        companion object {

            /**
             * If no model is bound yet, the null check fails, so the tap shows the toast instead
             * of calling the listener.
             */
            private fun onItemClick(holder: ColorPickerViewHolder) {
                holder.run {
                    if (binding.effectModel?.selectable == true) {
                        onItemClickListener?.invoke(binding.effectModel!!)
                    } else {
                        showCannotSelectToast()
                    }
                }
            }

            fun create(
                parent: ViewGroup,
                onItemClickListener: ((ColorPickerItemViewState) -> Unit)?
            ): ColorPickerViewHolder {
                return ColorPickerViewHolder(
                    binding = parent.inflate2(R.layout.item_portrait_color_picker),
                    onItemClickListener = onItemClickListener
                )
            }
        }

        /**
         * executePendingBindings applies the new model right away rather than on the next frame,
         * so a fast scroll never shows the old item's state in a reused row.
         */
        fun bind(itemViewState: ColorPickerItemViewState) {
            binding.setEffectModel(itemViewState)
            binding.executePendingBindings()
        }

        private fun showCannotSelectToast() {
            Toast.makeText(
                binding.root.context,
                R.string.can_not_select_color_drip,
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ColorPickerViewHolder {
        // The listener is copied into the holder at this point, so setting it later does not reach
        // holders that already exist.
        return ColorPickerViewHolder.create(
            parent = parent,
            onItemClickListener = this.onItemClickListener
        )
    }

    override fun onBindViewHolder(holder: ColorPickerViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount() = items.size

    @SuppressLint("NotifyDataSetChanged")
    fun setItems(itemViewStateList: List<ColorPickerItemViewState>) {
        // The adapter copies the list entries into its own list, so later changes to the caller's
        // list do not change the rows. The item objects are shared, so editing one changes what
        // its row shows after the next rebind.
        items.clear()
        items.addAll(itemViewStateList)
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(onItemClick: ((ColorPickerItemViewState) -> Unit)?) {
        this.onItemClickListener = onItemClick
    }
}
