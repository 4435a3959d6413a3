package sticker.market

import com.elvalia.stickerlibdata.data.db.market.StickerMarketEntity
import pz.b_2

class DownloadedStickerMerger :
    b_2<List<StickerMarketEntity>, List<Int>, List<StickerMarketEntity>> {
    override fun apply(
        t: List<StickerMarketEntity>,
        u: List<Int>
    ): List<StickerMarketEntity> {
        // Changes the given entities in place and returns the same list; an empty id list marks
        // every entity not downloaded.
        t.forEach {
            it.downloaded = u.contains(it.collectionId)
        }
        return t
    }
}
