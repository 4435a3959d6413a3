/*
 * Holds one center color item in a RecyclerView: create inflates the row into a binding, bind
 * stores the item state on it, and a tap forwards that stored state to the callback or shows a
 * toast.
 */
package app.colorpicker

import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import app.drip.databinding.ColorItemBaseBinding
import com.elvalia.imagedriplib.DripResourceIds
import com.elvalia.imagedriplib.DripString
import zenlania.colorpicker.DripColorItemViewState
import app.ui.inflate2

class CenterColorPickerViewHolder(
    private val binding: ColorItemBaseBinding,
    private val onItemClick: ((DripColorItemViewState) -> Unit)?
) : RecyclerView.ViewHolder(binding.root) {

    init {
        binding.root.setOnClickListener { onItemClicked(it) }
    }

    private fun onItemClicked(view: View) {
        // An unbound row, or an item whose selectable is false or null, gets the toast; a
        // selectable tap with a null callback does nothing.
        if (binding.colorItem?.selectable == true) {
            onItemClick?.invoke(binding.colorItem!!)
        } else {
            showCannotSelectToast()
        }
    }

    fun bind(itemViewState: DripColorItemViewState) {
        binding.colorItem = itemViewState
        // Applies the binding at once instead of on the next frame, so the row shows the new item
        // before it is drawn.
        binding.executePendingBindings()
    }

    fun showCannotSelectToast() {
        Toast.makeText(
            binding.root.context,
            DripString.can_not_select_color_drip,
            Toast.LENGTH_SHORT
        ).show()
    }

    companion object Factory {
        fun create(
            parent: ViewGroup,
            onItemClick: ((DripColorItemViewState) -> Unit)?
        ): CenterColorPickerViewHolder {
            val itemBaseBinding: ColorItemBaseBinding =
                parent.inflate2(DripResourceIds.item_color_picker_center)

            return CenterColorPickerViewHolder(itemBaseBinding, onItemClick)
        }
    }
}
