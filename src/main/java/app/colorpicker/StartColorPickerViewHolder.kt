/*
 * Holds the start-position color item in a RecyclerView; create inflates the start layout, bind
 * attaches the item state to the binding, and a tap goes to the optional callback only when that
 * state is selectable, otherwise to a short toast.
 */
package app.colorpicker

import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import app.drip.databinding.StartColorPickerItemBinding
import com.elvalia.imagedriplib.DripResourceIds
import com.elvalia.imagedriplib.DripString
import zenlania.colorpicker.DripColorItemViewState
import app.ui.inflate2

class StartColorPickerViewHolder(
    private val binding: StartColorPickerItemBinding,
    private val onItemClick: ((DripColorItemViewState) -> Unit)?
) : RecyclerView.ViewHolder(binding.root) {

    init {
        binding.root.setOnClickListener { view ->
            onItemClicked(view)
        }
    }

    private fun onItemClicked(view: View) {
        // Comparing with true treats both false and a row not yet bound as unselectable, which is
        // why the !! after it cannot fail.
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
        // Executing bindings immediately keeps the views in step with the state stored just above.
        binding.executePendingBindings()
    }

    companion object Factory {
        fun create(
            parent: ViewGroup,
            onItemClick: ((DripColorItemViewState) -> Unit)?
        ): StartColorPickerViewHolder {
            val itemBaseBinding: StartColorPickerItemBinding =
                parent.inflate2(DripResourceIds.item_color_picker_start)

            return StartColorPickerViewHolder(itemBaseBinding, onItemClick)
        }
    }
}
