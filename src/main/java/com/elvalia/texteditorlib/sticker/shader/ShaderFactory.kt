/*
 * Turns a ShaderData into an Android Shader fitted to a given rect. A Color becomes a
 * LinearGradient whose start and end points are taken from the rect's edges according to its
 * orientation. A Pattern becomes a BitmapShader that tiles its bitmap. createDefaultShader builds
 * the same kind of gradient from DEFAULT_BACKGROUND repeated.
 */
package com.elvalia.texteditorlib.sticker.shader

import android.graphics.BitmapShader
import android.graphics.LinearGradient
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.GradientDrawable

/**
 * Builds paint shaders sized to the rect they fill.
 */
object ShaderFactory {

    private const val DEFAULT_BACKGROUND = "#80000000"

    /**
     * Returns null for null data, and also for a Pattern whose bitmap is null, so callers must
     * handle null even when they pass data.
     */
    fun createShader(shaderData: ShaderData?, rect: RectF): Shader? {
        return when (shaderData) {
            null -> null
            is ShaderData.Color -> createGradient(shaderData.colors, shaderData.orientation, rect)
            is ShaderData.Pattern -> shaderData.bitmap?.let {
                // The rect is not used for patterns: the bitmap is tiled at its own pixel size in
                // both directions.
                BitmapShader(it, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT)
            }
        }
    }

    fun createDefaultShader(rect: RectF): Shader {
        return createGradient(
            listOf(DEFAULT_BACKGROUND, DEFAULT_BACKGROUND),
            GradientDrawable.Orientation.LEFT_RIGHT,
            rect
        )
    }

    private fun createGradient(
        colors: List<String>,
        orientation: GradientDrawable.Orientation,
        rect: RectF
    ): Shader {
        // parseColor throws on a string it cannot read. An empty list falls back to white, which
        // is then doubled below.
        val parsed = colors.map { android.graphics.Color.parseColor(it) }.ifEmpty {
            listOf(android.graphics.Color.WHITE)
        }
        // A gradient needs two stops, so a single colour is repeated.
        val stops = if (parsed.size == 1) listOf(parsed[0], parsed[0]) else parsed
        val x0: Float
        val y0: Float
        val x1: Float
        val y1: Float
        // Each orientation picks two points on the rect's edges. For example, TL_BR on
        // (0,0,100,50) runs from (0,0) to (100,50).
        when (orientation) {
            GradientDrawable.Orientation.TOP_BOTTOM -> {
                x0 = rect.left; y0 = rect.top; x1 = rect.left; y1 = rect.bottom
            }
            GradientDrawable.Orientation.BOTTOM_TOP -> {
                x0 = rect.left; y0 = rect.bottom; x1 = rect.left; y1 = rect.top
            }
            GradientDrawable.Orientation.RIGHT_LEFT -> {
                x0 = rect.right; y0 = rect.top; x1 = rect.left; y1 = rect.top
            }
            GradientDrawable.Orientation.TL_BR -> {
                x0 = rect.left; y0 = rect.top; x1 = rect.right; y1 = rect.bottom
            }
            GradientDrawable.Orientation.BR_TL -> {
                x0 = rect.right; y0 = rect.bottom; x1 = rect.left; y1 = rect.top
            }
            GradientDrawable.Orientation.TR_BL -> {
                x0 = rect.right; y0 = rect.top; x1 = rect.left; y1 = rect.bottom
            }
            GradientDrawable.Orientation.BL_TR -> {
                x0 = rect.left; y0 = rect.bottom; x1 = rect.right; y1 = rect.top
            }
            else -> {
                x0 = rect.left; y0 = rect.top; x1 = rect.right; y1 = rect.top
            }
        }
        // An empty rect would give a zero-length gradient, so it is widened by one unit.
        val endX = if (x0 == x1 && y0 == y1) x1 + 1f else x1
        // With null positions the stops are spread evenly, and CLAMP holds the end colours beyond
        // the gradient's ends.
        return LinearGradient(x0, y0, endX, y1, stops.toIntArray(), null, Shader.TileMode.CLAMP)
    }
}
