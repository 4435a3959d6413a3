/*
 * Shows a list of sketch modes in a RecyclerView and keeps one shared `sketchModes` list as the
 * record of which mode is selected. A tap on a mode flags it as selected, sends the list to the
 * adapter again and reports the mode with `true` as the second flag. A tap on edit hides this
 * panel and asks the host to open the edit view. `restoreState` replays a saved mode with `false`
 * as the flag, and reopens the edit view if it was showing.
 */
package com.elvalia.imagesketchlib.sketchmodelayout

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.SimpleItemAnimator
import com.elvalia.imagesketchlib.R
import com.elvalia.imagesketchlib.SketchModeState
import com.elvalia.imagesketchlib.SketchEditFragmentSavedState
import com.elvalia.imagesketchlib.databinding.SketchModeLayoutBinding
import sketchmodes.SketchModeAdapter
import sketchmodes.SketchModeItem
import sketchmodes.SketchModes

class SketchModeLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val binding: SketchModeLayoutBinding
    /**
     * Gets its data only through `setSketchModes`, which is called again after every selection
     * change.
     */
    private val adapter = SketchModeAdapter()

    private val sketchModes = SketchModes.createSketchModes()

    var onSketchModeChangeListener: ((SketchModeState) -> Unit)? = null
    var onShowSketchEditViewListener: (() -> Unit)? = null

    init {
        binding = DataBindingUtil.inflate(
            LayoutInflater.from(context), R.layout.layout_sketch_mode, this, true
        )

        binding.recyclerView.adapter = adapter
        (binding.recyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

        adapter.setSketchModes(sketchModes)
        adapter.setOnSketchModeSelectedListener { sketchMode ->
            selectMode(sketchMode)

            // `true` marks a pick made by the user. `restoreState` sends `false` for the same
            // mode.
            onSketchModeChangeListener?.invoke(
                SketchModeState(sketchMode.sketchMode, true)
            )
        }
        adapter.setOnSketchModeEditClickListener { sketchMode ->
            hide()
            onShowSketchEditViewListener?.invoke()
        }
    }

    fun hide() {
        visibility = View.GONE
    }

    fun show() {
        visibility = View.VISIBLE
    }

    /**
     * Selection is by id. Each item whose id matches is flagged and every other item is cleared.
     * The same list is then sent again so the rows redraw.
     */
    fun selectMode(sketchMode: SketchModeItem) {
        sketchModes.forEach { mode ->
            mode.isSelected = mode.id == sketchMode.id
        }
        adapter.setSketchModes(sketchModes)
    }

    fun restoreState(savedState: SketchEditFragmentSavedState) {
        val sketchModeIndex = sketchModes.indexOfFirst {
            it.sketchMode == savedState.sketchMode
        }
        val sketchMode = sketchModes.getOrNull(sketchModeIndex)

        // If no mode matches the saved one, `indexOfFirst` gives -1. Selection then stays as it
        // was and no listener is called.
        if (sketchModeIndex != -1 && sketchMode != null) {
            selectMode(sketchMode)
            onSketchModeChangeListener?.invoke(
                SketchModeState(savedState.sketchMode, false)
            )
        }

        // This runs whether or not the saved mode was found.
        if (savedState.showDetail) {
            hide()
            onShowSketchEditViewListener?.invoke()
        }
    }
}
