/*
 * Marks each market entity as downloaded when its collection id appears in the given id list,
 * mutating and returning the same list.
 */
package sticker.market

import com.elvalia.stickerlibdata.data.db.market.StickerMarketEntity
import io.reactivex.functions.BiFunction

class DownloadedStickerMerger :
    BiFunction<List<StickerMarketEntity>, List<Int>, List<StickerMarketEntity>> {
    override fun apply(
        t: List<StickerMarketEntity>,
        u: List<Int>
    ): List<StickerMarketEntity> {
        t.forEach {
            // Entities whose id is absent are set to false, which clears earlier flags. Each
            // contains call scans the whole id list.
            it.isDownloaded = u.contains(it.collectionId)
        }
        return t
    }
}
