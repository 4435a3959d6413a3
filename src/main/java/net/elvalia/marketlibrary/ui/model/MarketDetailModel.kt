package net.elvalia.marketlibrary.ui.model

import android.os.Parcel
import android.os.Parcelable
import com.elvalia.fontslib.model.AvailableType
import com.elvalia.fontslib.model.DisplayListType
import com.elvalia.fontslib.model.FontItem
import com.elvalia.fontslib.model.MarketItem
import com.elvalia.stickerlibdata.data.db.market.StickerMarketEntity
import com.google.gson.Gson
import kotlinx.parcelize.Parceler
import kotlinx.parcelize.Parcelize
import kotlinx.parcelize.TypeParceler

/**
 * A market pack handed between the market list, its detail screens and the host: a font pack or a
 * sticker pack. isLocked, isPro() and isPaywalled() are the names the screens use for one fact:
 * the pack is already downloaded and ready to use.
 */
sealed class MarketDetailModel : Parcelable {

    abstract val itemId: String

    abstract val isLocked: Boolean

    fun isPro(): Boolean = isLocked

    fun isPaywalled(): Boolean = isLocked

    @Parcelize
    @TypeParceler<MarketItem, MarketItemParceler>
    data class Font(val marketItem: MarketItem) : MarketDetailModel() {

        override val itemId: String
            get() = marketItem.marketGroupId

        /**
         * Every font of the pack is saved or in the main list, as the market list counts it.
         */
        override val isLocked: Boolean
            get() = marketItem.fontItemList.all { it.downloaded || it.displayListType == DisplayListType.MAIN }

        val name: String
            get() = marketItem.marketGroupId

        val subtitle: String
            get() = marketItem.fontItemList.joinToString(", ") { it.fontId }

        val availableType: AvailableType
            get() = marketItem.marketAvailableType
    }

    /**
     * A sticker pack of the market; sticker and stickerData both name its market entry.
     */
    @Parcelize
    @TypeParceler<StickerMarketEntity, StickerMarketEntityParceler>
    data class Sticker(val sticker: StickerMarketEntity) : MarketDetailModel() {

        val stickerData: StickerMarketEntity
            get() = sticker

        override val itemId: String
            get() = sticker.marketGroupId

        override val isLocked: Boolean
            get() = sticker.isDownloaded

        val stickerId: String
            get() = sticker.marketGroupId

        val stickerName: String
            get() = sticker.categoryName

        val stickerPreviewUrl: String
            get() = sticker.marketDetailCoverImage
    }
}

/**
 * MarketItem is no Parcelable and its font list and their downloaded flags are set after
 * construction, so they are written here next to its fields.
 */
object MarketItemParceler : Parceler<MarketItem> {

    override fun create(parcel: Parcel): MarketItem {
        val marketItem = MarketItem(
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.createStringArrayList()!!,
            AvailableType.valueOf(parcel.readString()!!)
        )
        val fontItems = ArrayList<FontItem>()
        repeat(parcel.readInt()) {
            val fontItem = parcel.readParcelable<FontItem>(FontItem::class.java.classLoader)!!
            fontItem.downloaded = parcel.readInt() == 1
            fontItems.add(fontItem)
        }
        marketItem.fontItemList = fontItems
        return marketItem
    }

    override fun MarketItem.write(parcel: Parcel, flags: Int) {
        parcel.writeString(marketGroupId)
        parcel.writeString(marketGroupPreviewImage)
        parcel.writeStringList(marketGroupItemIds)
        parcel.writeString(marketAvailableType.name)
        parcel.writeInt(fontItemList.size)
        fontItemList.forEach {
            parcel.writeParcelable(it, flags)
            parcel.writeInt(if (it.downloaded) 1 else 0)
        }
    }
}

/**
 * The market entry travels as its JSON (the form the sticker data layer already stores lists in),
 * with its downloaded flag, which is set after construction.
 */
object StickerMarketEntityParceler : Parceler<StickerMarketEntity> {

    override fun create(parcel: Parcel): StickerMarketEntity {
        val entity = Gson().fromJson(parcel.readString(), StickerMarketEntity::class.java)
        entity.isDownloaded = parcel.readInt() == 1
        return entity
    }

    override fun StickerMarketEntity.write(parcel: Parcel, flags: Int) {
        parcel.writeString(Gson().toJson(this))
        parcel.writeInt(if (isDownloaded) 1 else 0)
    }
}
