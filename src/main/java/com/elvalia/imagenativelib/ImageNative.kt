package com.elvalia.imagenativelib

import android.graphics.Bitmap

/**
 * Image operations that work in place on a bitmap's pixels.
 */
object ImageNative {

    private const val PASSES = 3

    /**
     * Blurs [bitmap] in place. Three box blur passes of [radius] pixels per direction come close
     * to a gaussian blur. A radius below 1 leaves the bitmap as it is.
     */
    @JvmStatic
    fun blur(bitmap: Bitmap, radius: Int) {
        if (radius < 1 || bitmap.isRecycled || !bitmap.isMutable) return
        val width = bitmap.width
        val height = bitmap.height
        val pixels = IntArray(width * height)
        val buffer = IntArray(width * height)
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height)
        repeat(PASSES) {
            boxBlur(pixels, buffer, width, height, radius, 1, width)
            boxBlur(buffer, pixels, height, width, radius, width, 1)
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height)
    }

    /**
     * One running-sum box blur along lines of [length] pixels, [lines] of them. [step] is the
     * distance between neighbours on a line and [lineStep] the distance between lines. Edge pixels
     * are repeated past the ends.
     */
    private fun boxBlur(
        src: IntArray,
        dst: IntArray,
        length: Int,
        lines: Int,
        radius: Int,
        step: Int,
        lineStep: Int
    ) {
        val window = radius * 2 + 1
        for (line in 0 until lines) {
            val base = line * lineStep
            var a = 0
            var r = 0
            var g = 0
            var b = 0
            for (k in -radius..radius) {
                val color = src[base + k.coerceIn(0, length - 1) * step]
                a += color ushr 24
                r += color shr 16 and 0xFF
                g += color shr 8 and 0xFF
                b += color and 0xFF
            }
            for (i in 0 until length) {
                dst[base + i * step] =
                    (a / window shl 24) or (r / window shl 16) or (g / window shl 8) or (b / window)
                val outColor = src[base + (i - radius).coerceAtLeast(0) * step]
                val inColor = src[base + (i + radius + 1).coerceAtMost(length - 1) * step]
                a += (inColor ushr 24) - (outColor ushr 24)
                r += (inColor shr 16 and 0xFF) - (outColor shr 16 and 0xFF)
                g += (inColor shr 8 and 0xFF) - (outColor shr 8 and 0xFF)
                b += (inColor and 0xFF) - (outColor and 0xFF)
            }
        }
    }
}
