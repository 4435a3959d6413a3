/*
 * Builds fresh lists of SketchColorItemViewState from the color lists of SketchColorPalette, with
 * one state for each color entry, kept in source order. The four getters run the same loop over
 * four different palette lists: standard, glow, background and glitch. Each call creates new state
 * objects. A caller that keeps selection on these states must therefore hold on to the returned
 * list rather than call the getter again.
 */
package com.elvalia.imagesketchlib.editview

import com.elvalia.imagesketchlib.colorview.SketchColorItemViewState
import sketchitem.SketchColorPalette

object SketchColorItemProvider {
    /**
     * An empty palette gives an empty list, never null.
     */
    fun getColorItems(): ArrayList<SketchColorItemViewState> {
        val sketchColorItemViewStateList = arrayListOf<SketchColorItemViewState>()
        // Because the source order is kept, the index in the returned list matches the index in
        // the palette list.
        for (sketchColorData in SketchColorPalette.getColorDataList()) {
            val itemViewState = SketchColorItemViewState(sketchColorData)
            sketchColorItemViewStateList.add(itemViewState)
        }

        return sketchColorItemViewStateList
    }

    fun getGlowColorItems(): ArrayList<SketchColorItemViewState> {
        val sketchColorItemViewStateList = arrayListOf<SketchColorItemViewState>()
        for (sketchColorData in SketchColorPalette.getGlowColorDataList()) {
            val itemViewState = SketchColorItemViewState(sketchColorData)
            sketchColorItemViewStateList.add(itemViewState)
        }

        return sketchColorItemViewStateList
    }

    fun getBackgroundColorItems(): ArrayList<SketchColorItemViewState> {
        val sketchColorItemViewStateList = arrayListOf<SketchColorItemViewState>()
        for (sketchColorData in SketchColorPalette.getBackgroundColorDataList()) {
            val itemViewState = SketchColorItemViewState(sketchColorData)
            sketchColorItemViewStateList.add(itemViewState)
        }

        return sketchColorItemViewStateList
    }

    fun getGlitchColorItems(): ArrayList<SketchColorItemViewState> {
        val sketchColorItemViewStateList = arrayListOf<SketchColorItemViewState>()
        for (sketchColorData in SketchColorPalette.getGlitchColorDataList()) {
            val itemViewState = SketchColorItemViewState(sketchColorData)
            sketchColorItemViewStateList.add(itemViewState)
        }

        return sketchColorItemViewStateList
    }
}
