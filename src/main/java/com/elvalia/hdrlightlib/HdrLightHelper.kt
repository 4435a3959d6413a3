package com.elvalia.hdrlightlib

import android.content.Context
import android.graphics.Bitmap
import kotlin.math.max
import kotlin.math.min

/**
 * HDR light look: local contrast is raised (each pixel's brightness is pushed away from the
 * brightness of its surroundings), shadows are lifted and highlights held back.
 */
class HdrLightHelper(context: Context) {

    /**
     * Applies the effect to [bitmap] in place. [level] (0..100) sets the strength; 0 leaves the
     * bitmap unchanged.
     */
    fun applyHdrLight(bitmap: Bitmap, level: Int) {
        val strength = level.coerceIn(0, 100) / 100f
        if (strength == 0f || bitmap.isRecycled || !bitmap.isMutable) return
        val width = bitmap.width
        val height = bitmap.height
        val pixels = IntArray(width * height)
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height)

        val luma = IntArray(pixels.size) { luminance(pixels[it]) }
        val surround = IntArray(pixels.size)
        val buffer = IntArray(pixels.size)
        // The surroundings are about a twentieth of the longer side across.
        val radius = max(1, max(width, height) / 40)
        boxBlur(luma, buffer, width, height, radius, 1, width)
        boxBlur(buffer, surround, height, width, radius, width, 1)

        val detailGain = 2.5f * strength
        for (i in pixels.indices) {
            val color = pixels[i]
            val y = luma[i]
            val detail = (y - surround[i]) * detailGain
            // Lifts shadows and compresses highlights around the local mean.
            val base = surround[i] / 255f
            val toned = (base + strength * 0.6f * base * (1f - base) * (1f - base) * 2f) * 255f
            val target = (toned + (y - surround[i]) + detail).coerceIn(0f, 255f)
            val gain = if (y == 0) 0f else target / y
            val r = channel(color shr 16 and 0xFF, gain, target)
            val g = channel(color shr 8 and 0xFF, gain, target)
            val b = channel(color and 0xFF, gain, target)
            pixels[i] = (color and -0x1000000) or (r shl 16) or (g shl 8) or b
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height)
    }

    private fun channel(value: Int, gain: Float, target: Float): Int {
        // A black pixel has no colour to scale, so it takes the target grey.
        val result = if (gain == 0f) target else value * gain
        return min(255f, max(0f, result)).toInt()
    }

    private fun luminance(color: Int): Int {
        return ((color shr 16 and 0xFF) * 299 + (color shr 8 and 0xFF) * 587 + (color and 0xFF) * 114) / 1000
    }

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
            var sum = 0
            for (k in -radius..radius) {
                sum += src[base + k.coerceIn(0, length - 1) * step]
            }
            for (i in 0 until length) {
                dst[base + i * step] = sum / window
                sum += src[base + (i + radius + 1).coerceAtMost(length - 1) * step] -
                    src[base + (i - radius).coerceAtLeast(0) * step]
            }
        }
    }
}
