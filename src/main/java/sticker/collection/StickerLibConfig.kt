/*
 * Holds a replaceable global configuration of app types, video and photo by default, plus a fixed
 * primary category id pair.
 */
package sticker.collection

import com.elvalia.stickerlibdata.data.AppType

object StickerLibConfig {

  data class Configuration(
      val appTypeList: List<AppType>
  )

  @JvmStatic
  var configuration = Configuration(
      appTypeList = listOf(
          AppType.VIDEO,
          AppType.PHOTO
      )
  )

  fun getPrimaryCategoryPairs(): Array<Pair<String, String>> {
    return arrayOf(
        "primary_category_id" to "1"
    )
  }
}
