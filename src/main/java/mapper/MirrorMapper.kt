package mapper

import com.elvalia.imagemirrorlib.data.MirrorWay
import com.elvalia.imagemirrorlib.data.Orientation
import model.MirrorData
import model.MirrorTile
import model.TileRegion

/**
 * Turns a mirror id into the layout that MirrorView draws. Ids 1 to 24 are the 2D layouts, ids 25
 * to 48 the 3D ones; any other id gives a layout without tiles, which MirrorView ignores.
 */
class MirrorMapper {

    /**
     * One grid of [columns] x [rows] cells. A cell is flipped along an axis when its index on
     * that axis plus the start value is odd, so neighbouring cells mirror each other.
     */
    private class Grid(val columns: Int, val rows: Int, val startX: Int = 0, val startY: Int = 0)

    private val grids2D = listOf(
        Grid(2, 1), Grid(2, 1, startX = 1), Grid(1, 2), Grid(1, 2, startY = 1),
        Grid(2, 2), Grid(2, 2, startX = 1), Grid(2, 2, startY = 1), Grid(2, 2, 1, 1),
        Grid(3, 1), Grid(3, 1, startX = 1), Grid(1, 3), Grid(1, 3, startY = 1),
        Grid(4, 1), Grid(4, 1, startX = 1), Grid(1, 4), Grid(1, 4, startY = 1),
        Grid(3, 3), Grid(3, 3, 1, 1), Grid(4, 4), Grid(4, 4, 1, 1),
        Grid(3, 2), Grid(2, 3), Grid(4, 2), Grid(2, 4)
    )

    fun map(mirrorId: Int): MirrorData {
        return when (mirrorId) {
            in 1..24 -> create(grids2D[mirrorId - 1], 0f)
            // 3D: the first twelve grids folded outwards, then the same twelve folded inwards.
            in 25..36 -> create(grids2D[mirrorId - 25], PERSPECTIVE)
            in 37..48 -> create(grids2D[mirrorId - 37], -PERSPECTIVE)
            else -> MirrorData(Orientation.HORIZONTAL, ArrayList())
        }
    }

    private fun create(grid: Grid, perspective: Float): MirrorData {
        // Tiles run along the axis with more cells; a single row or column of cells is one strip
        // per cell.
        val orientation =
            if (grid.columns >= grid.rows) Orientation.HORIZONTAL else Orientation.VERTICAL
        val tiles = ArrayList<MirrorTile>()
        when (orientation) {
            Orientation.HORIZONTAL -> for (column in 0 until grid.columns) {
                val flipX = (column + grid.startX) % 2 == 1
                val regions = (0 until grid.rows).map { row ->
                    TileRegion(flipX, (row + grid.startY) % 2 == 1, orientation, perspective)
                }
                tiles.add(MirrorTile(if (flipX) MirrorWay.WAY_B else MirrorWay.WAY_A, regions))
            }
            Orientation.VERTICAL -> for (row in 0 until grid.rows) {
                val flipY = (row + grid.startY) % 2 == 1
                val regions = (0 until grid.columns).map { column ->
                    TileRegion((column + grid.startX) % 2 == 1, flipY, orientation, perspective)
                }
                tiles.add(MirrorTile(if (flipY) MirrorWay.WAY_B else MirrorWay.WAY_A, regions))
            }
        }
        return MirrorData(orientation, tiles)
    }

    companion object {
        private const val PERSPECTIVE = 0.3f
    }
}
