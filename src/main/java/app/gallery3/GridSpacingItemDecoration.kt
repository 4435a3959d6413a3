/*
 * Sets per-item offsets so that a grid's spacing is split between neighbouring cells, across
 * columns by span count and across rows by row count, with the axes swapped for horizontal
 * layouts. Items in the first headerRowCount rows get no offsets. With includeEdge the outer edges
 * also get the full spacing; without it only the gaps between cells do. Span count and orientation
 * come from the layout manager, falling back to 1 and vertical for other managers.
 */
package app.gallery3

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

/**
 * Padding decoration for recyclerview grid layouts
 * */
class GridSpacingItemDecoration(
    private val spacing: Int,
    private val includeEdge: Boolean,
    private val headerRowCount: Int = 0
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val spanCount = getSpanCount2(parent)
        // Shifts the adapter position past the header rows: with headerRowCount 1 and spanCount 3,
        // position 3 becomes index 0. A view with no adapter position (-1) also ends up negative
        // and gets zero offsets.
        val childIndex = parent.getChildAdapterPosition(view) - headerRowCount * spanCount

        // if it's a header row don't apply any padding
        if (childIndex < 0) {
            outRect.left = 0
            outRect.right = 0
            outRect.top = 0
            outRect.bottom = 0
            return
        }

        // A partly filled last row counts as a row: 10 items at spanCount 3 give 4 rows.
        // Null when no adapter is set.
        val totalRows = getRowCount(parent, spanCount)
        val orientation = getOrientation2(parent)
        // Assumes each item fills one cell: index 7 at spanCount 3 is column 1, row 2.
        val column = childIndex % spanCount
        val row = childIndex / spanCount

        // Integer division still makes every gap add up to spacing, since the same floored term
        // sits on both sides: spacing 10 and spanCount 3 give left/right of 10/3, 7/6 and 4/10
        // with edges.
        if (includeEdge) {
            when (orientation) {
                RecyclerView.VERTICAL -> {
                    outRect.left = getLeadingSpacing(spacing, column, spanCount)
                    outRect.right = getSpacingAfter(spacing, column, spanCount)
                    outRect.top = getLeadingSpacing(spacing, row, totalRows)
                    outRect.bottom = getSpacingAfter(spacing, row, totalRows)
                }
                RecyclerView.HORIZONTAL -> {
                    outRect.top = getLeadingSpacing(spacing, column, spanCount)
                    outRect.bottom = getSpacingAfter(spacing, column, spanCount)
                    outRect.left = getLeadingSpacing(spacing, row, totalRows)
                    outRect.right = getSpacingAfter(spacing, row, totalRows)
                }
            }
        } else {
            when (orientation) {
                RecyclerView.VERTICAL -> {
                    outRect.left = getTrailingSpacing(spacing, column, spanCount)
                    outRect.right = getSpacingBefore(spacing, column, spanCount)
                    outRect.top = getTrailingSpacing(spacing, row, totalRows)
                    outRect.bottom = getSpacingBefore(spacing, row, totalRows)
                }
                RecyclerView.HORIZONTAL -> {
                    outRect.top = getTrailingSpacing(spacing, column, spanCount)
                    outRect.bottom = getSpacingBefore(spacing, column, spanCount)
                    outRect.left = getTrailingSpacing(spacing, row, totalRows)
                    outRect.right = getSpacingBefore(spacing, row, totalRows)
                }
            }
        }
    }

    /**
     * Ceiling division of the item count by span, minus the header rows; 10 items at span 3 with
     * one header row give 3.
     */
    private fun getRowCount(parent: RecyclerView, spanCount: Int): Int? {
        return parent.adapter?.itemCount?.let { i -> (i + spanCount - 1) / spanCount - headerRowCount }
    }

    /**
     * Managers not matched here are treated as vertical.
     */
    private fun getOrientation2(parent: RecyclerView): Int {
        return when (val layoutManager = parent.layoutManager) {
            is LinearLayoutManager -> layoutManager.orientation
            is GridLayoutManager -> layoutManager.orientation
            is StaggeredGridLayoutManager -> layoutManager.orientation
            else -> RecyclerView.VERTICAL
        }
    }

    /**
     * Managers other than grid and staggered grid count as a single span, so column is always 0.
     */
    private fun getSpanCount2(parent: RecyclerView): Int {
        return when (val layoutManager = parent.layoutManager) {
            is GridLayoutManager -> layoutManager.spanCount
            is StaggeredGridLayoutManager -> layoutManager.spanCount
            else -> 1
        }
    }

    /**
     * Calculates the left/top spacing of an item when edges are included: a fraction of the
     * spacing that shrinks as the item's index grows relative to the count.
     */
    private fun getLeadingSpacing(size: Int, childIndex: Int, count: Int?): Int {
        // Without a row count, a full leading spacing is used.
        return if (count == null) {
            size
        } else {
            // A zero count returns 0 before dividing, so nothing is divided by zero; the other
            // helpers do the same.
            if (count == 0) return 0
            size - childIndex * size / count
        }
    }

    /**
     * Calculates the left/top spacing of an item when edges are excluded: a fraction of the
     * spacing that grows as the item's index grows relative to the count.
     */
    private fun getTrailingSpacing(size: Int, childIndex: Int, count: Int?): Int {
        return if (count == null) {
            0
        } else {
            if (count == 0) return 0
            childIndex * size / count
        }
    }

    /**
     * Right or bottom spacing when edges are excluded: the part of spacing not taken by the next
     * cell's leading share; spacing 30 over 3 gives 20, 10, 0.
     */
    private fun getSpacingBefore(size: Int, childIndex: Int, count: Int?): Int {
        return if (count == null) {
            size
        } else {
            if (count == 0) return 0
            size - (childIndex + 1) * size / count
        }
    }

    /**
     * Right or bottom spacing when edges are included: (index + 1) / count of spacing; spacing 30
     * over 3 gives 10, 20, 30, and without a count it is 0.
     */
    private fun getSpacingAfter(size: Int, childIndex: Int, count: Int?): Int {
        return if (count == null) {
            0
        } else {
            if (count == 0) return 0
            (childIndex + 1) * size / count
        }
    }
}
