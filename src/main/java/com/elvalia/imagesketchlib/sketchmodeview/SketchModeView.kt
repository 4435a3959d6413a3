/*
 * Inflates `view_sketch_mode` into this frame and exposes the binding. Its setters change the
 * primary view, the secondary view and the mode image each on its own, so callers combine them
 * into a single look.
 */
package com.elvalia.imagesketchlib.sketchmodeview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.annotation.DrawableRes
import androidx.databinding.DataBindingUtil
import com.elvalia.imagesketchlib.R
import com.elvalia.imagesketchlib.databinding.ViewSketchModeBinding

class SketchModeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    val binding: ViewSketchModeBinding = DataBindingUtil.inflate(
        LayoutInflater.from(context), R.layout.view_sketch_mode, this, true
    )

    /**
     * Takes the `View.VISIBLE`, `View.INVISIBLE` or `View.GONE` constants. The secondary view is
     * not changed here.
     */
    fun setPrimaryViewVisibility(visibility: Int) {
        binding.primaryView.visibility = visibility
    }

    fun setSecondaryViewVisibility(visibility: Int) {
        binding.secondaryView.visibility = visibility
    }

    /**
     * Expects a drawable resource id, which is loaded through `setImageResource`.
     */
    fun setSketchModeImage(@DrawableRes sketchModeImageRes: Int) {
        binding.sketchModeImage.setImageResource(sketchModeImageRes)
    }
}
