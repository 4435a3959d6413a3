/*
 * Wraps a sticker collection that is not downloaded and derives what its list row shows. It
 * provides a localized name, whether the name is shown, up to three preview sticker URLs and a
 * text for the remaining count.
 */
package sticker.collection

import android.content.Context
import android.view.View
import com.elvalia.stickerlibdata.data.db.collection.StickerCollectionEntity
import locale.LocaleProvider

data class CollectionNotDownloadedItem(
    val collectionEntity: StickerCollectionEntity
) {

  fun getCollectionName(context: Context): String {
    return getLocalizedCollectionName(context, collectionEntity)
  }

  // Falls back to the default name when no locale name matches the current language
  fun getLocalizedCollectionName(context: Context, entity: StickerCollectionEntity): String {
    val language = LocaleProvider.getLanguage(context)
    var collectionName = entity.collectionName
    // The loop does not break, so when several locale names match the language, the last one in
    // the list wins.
    for (localeName in entity.localeNames) {
      if (localeName.lang.equals(language, ignoreCase = true)) {
        collectionName = localeName.collectionName
      }
    }
    return collectionName
  }

  fun getNameVisibility(): Int {
    // Checks the default name, not the localized one, so an empty default hides the name even if a
    // locale name exists.
    return if (collectionEntity.collectionName.isNotEmpty()) View.VISIBLE else View.GONE
  }

  fun getFirstStickerUrl(): String {
    // Missing stickers give an empty string rather than null; for example, a two-sticker
    // collection returns "" for the third URL.
    return collectionEntity.collectionStickers.getOrNull(0)?.stickerUrl ?: ""
  }

  fun getSecondStickerUrl(): String {
    return collectionEntity.collectionStickers.getOrNull(1)?.stickerUrl ?: ""
  }

  fun getThirdStickerUrl(): String {
    return collectionEntity.collectionStickers.getOrNull(2)?.stickerUrl ?: ""
  }

  fun getMoreCountText(context: Context): String {
    // Subtracts the three preview stickers and passes the result as text, e.g. 10 stickers give
    // "7".
    return context.getString(
        R.string.plurals_more,
        (collectionEntity.collectionStickers.size - 3).toString()
    )
  }
}
