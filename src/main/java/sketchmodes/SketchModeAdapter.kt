/*
 * Binds SketchModeItem entries to SketchModeView rows created in code, each showing its mode icon.
 * The selected row shows the primary view, and also the secondary view unless the mode is none.
 * The adapter only reports taps and never changes isSelected. The owner flips the flags and calls
 * setSketchModes to redraw.
 */
package sketchmodes

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.elvalia.imagesketchlib.SketchMode
import com.elvalia.imagesketchlib.sketchmodeview.SketchModeView

/**
 * The sketch mode list. A tap on another mode selects it; a tap on the selected mode (other than
 * none) opens its edit panel.
 */
class SketchModeAdapter : RecyclerView.Adapter<SketchModeAdapter.SketchModeViewHolder>() {

    private val sketchModes = arrayListOf<SketchModeItem>()
    private var onSketchModeSelected: ((SketchModeItem) -> Unit)? = null
    private var onSketchModeEditClick: ((SketchModeItem) -> Unit)? = null

    fun setOnSketchModeSelectedListener(listener: (SketchModeItem) -> Unit) {
        onSketchModeSelected = listener
    }

    fun setOnSketchModeEditClickListener(listener: (SketchModeItem) -> Unit) {
        onSketchModeEditClick = listener
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setSketchModes(sketchModes: List<SketchModeItem>) {
        // If the adapter's own list instance were passed, clear would empty it before addAll, so
        // the same instance is kept and only redrawn.
        if (sketchModes !== this.sketchModes) {
            this.sketchModes.clear()
            this.sketchModes.addAll(sketchModes)
        }
        // Redraws every row even when the contents did not change, so a selection flipped in place
        // on the same items still shows.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = sketchModes.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SketchModeViewHolder =
        SketchModeViewHolder(SketchModeView(parent.context))

    override fun onBindViewHolder(holder: SketchModeViewHolder, position: Int) {
        val item = sketchModes[position]
        holder.view.setSketchModeImage(item.iconRes)
        holder.view.setPrimaryViewVisibility(if (item.isSelected) View.VISIBLE else View.GONE)
        // Uses the same condition as the edit tap below, so the secondary view marks exactly the
        // rows whose tap opens the edit panel.
        holder.view.setSecondaryViewVisibility(
            if (item.isSelected && item.sketchMode != SketchMode.SKETCH_NONE) View.VISIBLE else View.GONE
        )
        holder.view.setOnClickListener {
            // Example: tapping the selected SKETCH_GLOW row sends an edit click. Tapping a
            // selected SKETCH_NONE row, or any unselected row, reports a selection.
            if (item.isSelected && item.sketchMode != SketchMode.SKETCH_NONE) {
                onSketchModeEditClick?.invoke(item)
            } else {
                onSketchModeSelected?.invoke(item)
            }
        }
    }

    class SketchModeViewHolder(val view: SketchModeView) : RecyclerView.ViewHolder(view)
}
