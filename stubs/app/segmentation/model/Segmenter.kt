// Stands for the ML person segmentation model (app.segmentation.model.Segmenter), which can't be
// had here. This stand-in computes the person mask from the image itself: pixels that differ
// from the border colour beyond a threshold, the largest such region, with its holes filled.
package app.segmentation.model

import android.content.Context
import android.graphics.Bitmap
import kotlin.math.max
import kotlin.math.sqrt

/** The segmentation output: an ALPHA_8 mask of the image's size, alpha 255 on the person. */
class SegmentationResult(val bitmap: Bitmap)

class Segmenter(private val context: Context) {

    /** Blocks while it works; callers run it off the main thread. */
    fun segment(bitmap: Bitmap): SegmentationResult {
        val width = bitmap.width
        val height = bitmap.height
        require(width > 0 && height > 0) { "Empty bitmap" }
        val pixels = IntArray(width * height)
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height)

        // Mean and spread of the colour along the border.
        var count = 0
        var sumR = 0.0
        var sumG = 0.0
        var sumB = 0.0
        forEachBorderIndex(width, height) { i ->
            val c = pixels[i]
            sumR += c shr 16 and 0xFF
            sumG += c shr 8 and 0xFF
            sumB += c and 0xFF
            count++
        }
        val meanR = sumR / count
        val meanG = sumG / count
        val meanB = sumB / count
        var spread = 0.0
        forEachBorderIndex(width, height) { i ->
            spread += distance(pixels[i], meanR, meanG, meanB)
        }
        val threshold = max(MIN_THRESHOLD, 3 * spread / count)

        val foreground = BooleanArray(pixels.size) {
            (pixels[it] ushr 24) > 0 && distance(pixels[it], meanR, meanG, meanB) > threshold
        }
        val person = largestRegion(foreground, width, height)
        fillHoles(person, width, height)

        val mask = IntArray(pixels.size) { if (person[it]) -0x1000000 else 0 }
        val result = Bitmap.createBitmap(width, height, Bitmap.Config.ALPHA_8)
        result.setPixels(mask, 0, width, 0, 0, width, height)
        return SegmentationResult(result)
    }

    private inline fun forEachBorderIndex(width: Int, height: Int, action: (Int) -> Unit) {
        for (x in 0 until width) {
            action(x)
            if (height > 1) action((height - 1) * width + x)
        }
        for (y in 1 until height - 1) {
            action(y * width)
            if (width > 1) action(y * width + width - 1)
        }
    }

    private fun distance(color: Int, r: Double, g: Double, b: Double): Double {
        val dr = (color shr 16 and 0xFF) - r
        val dg = (color shr 8 and 0xFF) - g
        val db = (color and 0xFF) - b
        return sqrt(dr * dr + dg * dg + db * db)
    }

    /** The largest 4-connected region of [marked]; empty when nothing is marked. */
    private fun largestRegion(marked: BooleanArray, width: Int, height: Int): BooleanArray {
        val label = IntArray(marked.size)
        val stack = IntArray(marked.size)
        var best = 0
        var bestSize = 0
        var next = 1
        for (start in marked.indices) {
            if (!marked[start] || label[start] != 0) continue
            val id = next++
            var size = 0
            var top = 0
            stack[top++] = start
            label[start] = id
            while (top > 0) {
                val i = stack[--top]
                size++
                val x = i % width
                if (x > 0 && marked[i - 1] && label[i - 1] == 0) { label[i - 1] = id; stack[top++] = i - 1 }
                if (x < width - 1 && marked[i + 1] && label[i + 1] == 0) { label[i + 1] = id; stack[top++] = i + 1 }
                if (i >= width && marked[i - width] && label[i - width] == 0) { label[i - width] = id; stack[top++] = i - width }
                if (i < marked.size - width && marked[i + width] && label[i + width] == 0) { label[i + width] = id; stack[top++] = i + width }
            }
            if (size > bestSize) {
                bestSize = size
                best = id
            }
        }
        return BooleanArray(marked.size) { best != 0 && label[it] == best }
    }

    /** Background not reachable from the image edge lies inside the person and joins it. */
    private fun fillHoles(person: BooleanArray, width: Int, height: Int) {
        val outside = BooleanArray(person.size)
        val stack = IntArray(person.size)
        var top = 0
        forEachBorderIndex(width, height) { i ->
            if (!person[i] && !outside[i]) { outside[i] = true; stack[top++] = i }
        }
        while (top > 0) {
            val i = stack[--top]
            val x = i % width
            if (x > 0 && !person[i - 1] && !outside[i - 1]) { outside[i - 1] = true; stack[top++] = i - 1 }
            if (x < width - 1 && !person[i + 1] && !outside[i + 1]) { outside[i + 1] = true; stack[top++] = i + 1 }
            if (i >= width && !person[i - width] && !outside[i - width]) { outside[i - width] = true; stack[top++] = i - width }
            if (i < person.size - width && !person[i + width] && !outside[i + width]) { outside[i + width] = true; stack[top++] = i + width }
        }
        for (i in person.indices) {
            if (!outside[i]) person[i] = true
        }
    }

    companion object {
        private const val MIN_THRESHOLD = 40.0
    }
}
