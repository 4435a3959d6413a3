/*
 * Turns a list of keyboard category tabs into pager pages, building one sticker collection
 * fragment per tab from the category's id, collection metadata, display type and span count.
 * setCategories replaces the whole list and notifies the pager. Because getItemPosition always
 * answers POSITION_NONE, every existing page is then dropped and rebuilt through getItem instead
 * of being kept at its old position.
 */
package app.sticker.keyboard

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.elvalia.stickerlibdata.data.asset.model.AssetStickerCategory
import com.elvalia.stickerlibdata.data.db.category.StickerCategoryEntity
import net.elvalia.stickerkeyboardlib.ui.keyboard.collections.model.CollectionFragmentArguments
import app.talvatec.StickerCollectionFragment
import app.keyboard.model.KeyboardCategoryTab

class KeyboardTabAdapter(fragmentManager: FragmentManager) :
    FragmentStatePagerAdapter(fragmentManager) {

    /**
     * Backing list owned by this adapter. getItem and getCount read it by index, and it only
     * changes through setCategories.
     */
    private val categories = ArrayList<KeyboardCategoryTab>()

    override fun getItem(position: Int): Fragment {
        return when (val category = categories[position].category) {
            is StickerCategoryEntity -> {
                StickerCollectionFragment.newInstance(
                    CollectionFragmentArguments(
                        category.categoryId,
                        category.collectionMetadataList,
                        category.displayType,
                        category.spanCount
                    )
                )
            }
            is AssetStickerCategory -> {
                StickerCollectionFragment.newInstance(
                    CollectionFragmentArguments(
                        category.categoryId,
                        category.collectionMetadataList,
                        category.displayType,
                        category.spanCount
                    )
                )
            }
            else -> {
                // Categories of any other type cannot be shown, so asking for such a page fails
                // instead of returning an empty page.
                throw IllegalStateException("No category type matched")
            }
        }
    }

    fun setCategories(keyboardCategoryTabList: List<KeyboardCategoryTab>) {
        categories.clear()
        categories.addAll(keyboardCategoryTabList)

        notifyDataSetChanged()
    }

    override fun getCount(): Int {
        return categories.size
    }

    override fun getItemPosition(`object`: Any): Int {
        return POSITION_NONE
    }
}
