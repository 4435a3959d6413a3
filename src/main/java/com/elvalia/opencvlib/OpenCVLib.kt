package com.elvalia.opencvlib

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import java.io.File
import java.io.FileOutputStream

/**
 * Mask and image helpers on bitmap pixels. Masks are single-channel: an ALPHA_8 bitmap keeps the
 * mask in its alpha, and a mask file is a grey PNG whose grey value is that alpha.
 */
object OpenCVLib {

    private const val MASK_CUTOFF = 128

    // Clockwise neighbours on screen (y grows downwards), starting east.
    private val DIRECTION_X = intArrayOf(1, 1, 0, -1, -1, -1, 0, 1)
    private val DIRECTION_Y = intArrayOf(0, 1, 1, 1, 0, -1, -1, -1)

    /**
     * Fills [bitmap] from the image file at [path]. An ALPHA_8 target gets the grey value of each
     * pixel as its alpha; other targets get the colours. A file of another size is scaled to the
     * target. Returns false when the file can't be decoded.
     */
    @JvmStatic
    fun readBitmapFromFile(path: String?, bitmap: Bitmap?): Boolean {
        if (path == null || bitmap == null) return false
        val options = BitmapFactory.Options().apply {
            inPreferredConfig = Bitmap.Config.ARGB_8888
            inPremultiplied = false
        }
        var decoded = BitmapFactory.decodeFile(path, options) ?: return false
        val width = bitmap.width
        val height = bitmap.height
        if (decoded.width != width || decoded.height != height) {
            val scaled = Bitmap.createScaledBitmap(decoded, width, height, true)
            if (scaled != decoded) decoded.recycle()
            decoded = scaled
        }
        val pixels = IntArray(width * height)
        decoded.getPixels(pixels, 0, width, 0, 0, width, height)
        decoded.recycle()
        if (bitmap.config == Bitmap.Config.ALPHA_8) {
            for (i in pixels.indices) {
                pixels[i] = luminance(pixels[i]) shl 24
            }
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height)
        return true
    }

    /**
     * Writes [bitmap] to [path] as PNG. An ALPHA_8 mask is written as an opaque grey image whose
     * grey value is the mask alpha, the form [readBitmapFromFile] reads back.
     */
    @JvmStatic
    fun saveBitmapToFile(path: String?, bitmap: Bitmap?): Boolean {
        if (path == null || bitmap == null || bitmap.isRecycled) return false
        val output = if (bitmap.config == Bitmap.Config.ALPHA_8) {
            val width = bitmap.width
            val height = bitmap.height
            val pixels = IntArray(width * height)
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height)
            for (i in pixels.indices) {
                val value = pixels[i] ushr 24
                pixels[i] = Color.rgb(value, value, value)
            }
            Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888)
        } else {
            bitmap
        }
        val saved = FileOutputStream(File(path)).use {
            output.compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        if (output != bitmap) output.recycle()
        return saved
    }

    /**
     * Writes into [dst] white where the brightness of [src] (0..1) is above [threshold] and black
     * elsewhere, keeping the alpha of [src]. [dst] must have the size of [src].
     */
    @JvmStatic
    fun threshold(src: Bitmap, dst: Bitmap, threshold: Float) {
        val width = src.width
        val height = src.height
        val pixels = IntArray(width * height)
        src.getPixels(pixels, 0, width, 0, 0, width, height)
        val cutoff = threshold * 255f
        for (i in pixels.indices) {
            val color = pixels[i]
            val value = if (luminance(color) > cutoff) 255 else 0
            pixels[i] = Color.argb(Color.alpha(color), value, value, value)
        }
        dst.setPixels(pixels, 0, width, 0, 0, width, height)
    }

    /**
     * Outer border of the largest region of the mask (alpha at least 128), traced clockwise
     * from its top-left pixel, as flat x,y pairs: [x0, y0, x1, y1, ...]. Null when the mask is
     * empty.
     */
    @JvmStatic
    fun getSegmentationBorder(mask: Bitmap?): IntArray? {
        if (mask == null || mask.isRecycled) return null
        val width = mask.width
        val height = mask.height
        val pixels = IntArray(width * height)
        mask.getPixels(pixels, 0, width, 0, 0, width, height)

        val inside = BooleanArray(pixels.size) { (pixels[it] ushr 24) >= MASK_CUTOFF }
        val start = largestRegionStart(inside, width, height)
        if (start < 0) return null

        // The region is marked again so the tracing follows only its pixels.
        val region = BooleanArray(pixels.size)
        val stack = IntArray(pixels.size)
        var top = 0
        stack[top++] = start
        region[start] = true
        while (top > 0) {
            val index = stack[--top]
            val x = index % width
            val y = index / width
            for (d in 0 until 8) {
                val nx = x + DIRECTION_X[d]
                val ny = y + DIRECTION_Y[d]
                if (nx < 0 || ny < 0 || nx >= width || ny >= height) continue
                val next = ny * width + nx
                if (inside[next] && !region[next]) {
                    region[next] = true
                    stack[top++] = next
                }
            }
        }
        return traceBorder(region, width, height, start)
    }

    /**
     * The first pixel, in row order, of the largest 8-connected region, or -1 with no region.
     * The first pixel in row order is the top-left one, where the border tracing starts.
     */
    private fun largestRegionStart(inside: BooleanArray, width: Int, height: Int): Int {
        val visited = BooleanArray(inside.size)
        val stack = IntArray(inside.size)
        var bestStart = -1
        var bestSize = 0
        for (start in inside.indices) {
            if (!inside[start] || visited[start]) continue
            var size = 0
            var top = 0
            stack[top++] = start
            visited[start] = true
            while (top > 0) {
                val index = stack[--top]
                size++
                val x = index % width
                val y = index / width
                for (d in 0 until 8) {
                    val nx = x + DIRECTION_X[d]
                    val ny = y + DIRECTION_Y[d]
                    if (nx < 0 || ny < 0 || nx >= width || ny >= height) continue
                    val next = ny * width + nx
                    if (inside[next] && !visited[next]) {
                        visited[next] = true
                        stack[top++] = next
                    }
                }
            }
            if (size > bestSize) {
                bestSize = size
                bestStart = start
            }
        }
        return bestStart
    }

    /**
     * Moore neighbour tracing. It stops when it is back at the start pixel and about to take the
     * same first step again.
     */
    private fun traceBorder(region: BooleanArray, width: Int, height: Int, start: Int): IntArray {
        val points = ArrayList<Int>()
        val startX = start % width
        val startY = start / width
        var x = startX
        var y = startY
        // The pixel west of the start is outside (the start is the first in row order), so the
        // search begins at north-west.
        var searchFrom = 5
        var firstStep = -1
        val limit = 4 * region.size + 8
        while (points.size < limit) {
            var step = -1
            for (k in 0 until 8) {
                val d = (searchFrom + k) % 8
                val nx = x + DIRECTION_X[d]
                val ny = y + DIRECTION_Y[d]
                if (nx < 0 || ny < 0 || nx >= width || ny >= height) continue
                if (region[ny * width + nx]) {
                    step = d
                    break
                }
            }
            if (x == startX && y == startY) {
                if (firstStep == -1) {
                    firstStep = step
                } else if (step == firstStep) {
                    break
                }
            }
            points.add(x)
            points.add(y)
            // A single pixel has no neighbour to go to.
            if (step == -1) break
            x += DIRECTION_X[step]
            y += DIRECTION_Y[step]
            // The next search starts at the last outside pixel seen from the new position.
            searchFrom = if (step % 2 == 0) (step + 6) % 8 else (step + 5) % 8
        }
        return points.toIntArray()
    }

    private fun luminance(color: Int): Int {
        return (Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114) / 1000
    }
}
