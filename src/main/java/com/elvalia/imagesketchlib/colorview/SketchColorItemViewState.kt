/*
 * Wraps one color entry with a selection flag and converts its color strings into ints and an
 * optional gradient for SketchColorView to paint.
 */
package com.elvalia.imagesketchlib.colorview

import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.os.Parcelable

import gradient.GradientColors

import sketchitem.SketchItemViewState

import kotlinx.parcelize.Parcelize

@Parcelize
data class SketchColorItemViewState(
    val sketchColorData: SketchColorData,
    private var isSelected: Boolean = false
) : SketchItemViewState(), Parcelable {

    override fun isItemSelected(): Boolean {
        return isSelected
    }

    override fun setItemSelected(selected: Boolean) {
        isSelected = selected
    }

    /**
     * The display color is the second color; SketchColorView fills single swatches with it.
     */
    fun getDisplayColor(): Int {
        return getSecondColor()
    }

    /**
     * Color.parseColor throws IllegalArgumentException for an unrecognized color string.
     */
    fun getFirstColor(): Int {
        return Color.parseColor(sketchColorData.topColor)
    }

    fun getSecondColor(): Int {
        return Color.parseColor(sketchColorData.secondColor)
    }

    /**
     * The gradient runs diagonally from the top-left corner to (viewWidth, viewHeight) and mirrors
     * beyond; null when the entry has no gradient list.
     */
    fun createGradient(viewWidth: Float, viewHeight: Float): LinearGradient? {
        sketchColorData.gradientColorList?.let {
            return LinearGradient(
                0f,
                0f,
                viewWidth,
                viewHeight,
                GradientColors.toColorArray(it),
                null,
                Shader.TileMode.MIRROR
            )
        }

        return null
    }
}
