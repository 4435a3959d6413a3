package layouts

import android.graphics.RectF
import kotlin.math.ceil
import kotlin.math.sqrt

/**
 * A collage layout: one rect per photo, in unit coordinates (0..1 across the collage's width and
 * height), in the order of the photos.
 */
class CollageLayout(val rects: List<RectF>)

object CollageLayouts {

    /** The most photos a collage holds. */
    const val MAX_IMAGE_COUNT = 9

    /**
     * The grid layouts for 1..MAX_IMAGE_COUNT photos: byImageCount[n - 1] lists those of n photos.
     */
    @JvmField
    val byImageCount: Array<Array<CollageLayout>> = (1..MAX_IMAGE_COUNT).map { layoutsFor(it) }.toTypedArray()

    private fun layoutsFor(count: Int): Array<CollageLayout> {
        val layouts = mutableListOf(grid(count), columns(count), rows(count))
        if (count >= 3) {
            // One large cell on top and the others in a row below, then the same on the left.
            val rest = count - 1
            layouts += CollageLayout(listOf(RectF(0f, 0f, 1f, 0.6f)) + List(rest) { RectF(it.toFloat() / rest, 0.6f, (it + 1f) / rest, 1f) })
            layouts += CollageLayout(listOf(RectF(0f, 0f, 0.6f, 1f)) + List(rest) { RectF(0.6f, it.toFloat() / rest, 1f, (it + 1f) / rest) })
        }
        // The same grid may come up twice for small counts (1 photo: all three are the full rect).
        return layouts.distinctBy { layout -> layout.rects.map { it.toShortString() } }.toTypedArray()
    }

    private fun columns(count: Int) = CollageLayout(List(count) { RectF(it.toFloat() / count, 0f, (it + 1f) / count, 1f) })

    private fun rows(count: Int) = CollageLayout(List(count) { RectF(0f, it.toFloat() / count, 1f, (it + 1f) / count) })

    /**
     * ceil(sqrt(count)) columns; the last row's cells widen to fill the row.
     */
    private fun grid(count: Int): CollageLayout {
        val columns = ceil(sqrt(count.toDouble())).toInt()
        val rowCount = ceil(count / columns.toDouble()).toInt()
        val rects = mutableListOf<RectF>()
        for (row in 0 until rowCount) {
            val inRow = minOf(columns, count - row * columns)
            for (column in 0 until inRow) {
                rects += RectF(column.toFloat() / inRow, row.toFloat() / rowCount, (column + 1f) / inRow, (row + 1f) / rowCount)
            }
        }
        return CollageLayout(rects)
    }
}
