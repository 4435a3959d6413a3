package factory

import mirrorlist.MirrorItem
import mirrorlist.MirrorListItem

/**
 * Builds the rows of the two mirror tabs: ids 1 to 24 for 2D, 25 to 48 for 3D.
 */
class MirrorListItemFactory {

    fun create2D(color: Int, lightColor: Int): List<MirrorListItem> = create(1..24, color, lightColor)

    fun create3D(color: Int, lightColor: Int): List<MirrorListItem> = create(25..48, color, lightColor)

    private fun create(ids: IntRange, color: Int, lightColor: Int): List<MirrorListItem> {
        return ids.mapIndexed { index, id ->
            MirrorListItem(MirrorItem(mirrorId = id, number = index + 1), color, lightColor)
        }
    }
}
