/*
 * Holds the end-position color item in a RecyclerView, built by create from the end layout; bind
 * keeps the item state on the binding, and the root's click listener reads it back to choose
 * between the callback and a toast.
 */
package app.colorpicker

import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import app.drip.databinding.SpaceBaseBinding
import com.elvalia.imagedriplib.DripResourceIds
import com.elvalia.imagedriplib.DripString
import zenlania.colorpicker.DripColorItemViewState
import app.ui.inflate2

class EndColorPickerViewHolder(
    private val binding: SpaceBaseBinding,
    private val onItemClick: ((DripColorItemViewState) -> Unit)?
) : RecyclerView.ViewHolder(binding.root) {

    init {
        binding.root.setOnClickListener { view ->
            onItemClicked(view)
        }
    }

    private fun onItemClicked(view: View) {
        // The callback receives the same state object bind stored; a missing item or a
        // non-selectable one shows the toast instead.
        if (binding.colorItem?.selectable == true) {
            onItemClick?.invoke(binding.colorItem!!)
        } else {
            showCannotSelectToast()
        }
    }

    private fun showCannotSelectToast() {
        Toast.makeText(
            binding.root.context,
            DripString.can_not_select_color_drip,
            Toast.LENGTH_SHORT
        ).show()
    }

    fun bind(itemViewState: DripColorItemViewState) {
        binding.colorItem = itemViewState
        // Pushes the pending binding changes to the views right away rather than waiting for the
        // next frame.
        binding.executePendingBindings()
    }

    companion object Factory {
        fun create(
            parent: ViewGroup,
            onItemClick: ((DripColorItemViewState) -> Unit)?
        ): EndColorPickerViewHolder {
            val itemBaseBinding: SpaceBaseBinding =
                parent.inflate2(DripResourceIds.item_color_picker_end)

            return EndColorPickerViewHolder(itemBaseBinding, onItemClick)
        }
    }
}
