/*
 * Reports whether any given name matches, ignoring case, a type name in the sticker library's
 * configured list; a null list gives false.
 */
package app.sticker.filter

import com.elvalia.stickerlibdata.data.AppType
import sticker.collection.StickerLibConfig

object AppTypeMatcher {

  fun containsAppType(appTypes: List<String>?): Boolean {
    if (appTypes == null) return false

    val configuration = StickerLibConfig.configuration

    return appTypes.any { appType ->
      configuration.appTypeList.any { type: AppType ->
        appType.equals(type.typeName, true)
      }
    }
  }
}
