package backgrounddata

import com.elvalia.segmentationuilib.views.background.japper.BackgroundItem
import com.elvalia.segmentationuilib.views.main.model.Origin

/**
 * A background item with where it comes from. The custom (gallery) and remove-background items are
 * made here, they are not in the catalogue.
 */
class BackgroundDataModel2(
    val backgroundItem: BackgroundItem,
    val origin: Origin
) {
    companion object {
        const val CUSTOM_ITEM_ID = "custom_background"
        const val REMOVE_BACKGROUND_ITEM_ID = "remove_background"

        fun createCustomItem(categoryId: Int) =
            BackgroundDataModel2(BackgroundItem(backgroundId = CUSTOM_ITEM_ID, categoryId = categoryId), Origin.NONE)

        fun createRemoveBackgroundItem(categoryId: Int) =
            BackgroundDataModel2(BackgroundItem(backgroundId = REMOVE_BACKGROUND_ITEM_ID, categoryId = categoryId), Origin.NONE)
    }
}
