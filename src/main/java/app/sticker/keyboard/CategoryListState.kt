package app.sticker.keyboard

import app.keyboard.model.KeyboardCategoryTab
import app.resource.Resource
import com.elvalia.stickerlibdata.data.StickerCategory

/**
 * The keyboard's categories as tabs, each marked new when it holds an unseen new collection.
 */
class CategoryListState(
    private val resource: Resource<List<StickerCategory>>,
    private val newCategoryIds: List<String>
) {

    val isLoading: Boolean
        get() = resource.isLoading()

    val categories: List<KeyboardCategoryTab>?
        get() = resource.getData()?.map { KeyboardCategoryTab(it, newCategoryIds.contains(it.categoryId)) }

    fun getCollectionIds(index: Int): List<Int> {
        return resource.getData()?.getOrNull(index)?.collectionMetadataList?.map { it.collectionId } ?: emptyList()
    }
}
