/*
 * Builds a horizontal-square homepage section from its JSON description. buildTemplate turns each
 * JSON item into an animated, static or before/after image model. It drops items whose deeplink
 * fails the DeeplinkValidator check or whose media URLs are missing, and it returns null when no
 * item survives. Colors are picked from the theme through two small helpers, and the section
 * height comes from a dimension resource read through the app context.
 */
package homepage

import android.content.Context
import androidx.annotation.ColorRes
import com.elvalia.homepagelib.HomepageColorIds
import com.elvalia.homepagelib.HomepageDimenIds
import com.elvalia.homepagelib.template.HomePageTemplate
import com.elvalia.homepagelib.template.internal.json.datasource.common.model.TemplateTheme
import com.elvalia.homepagelib.template.internal.ui.common.animations.BeforeAfterAnimationType
import el.JsonTemplateData.Section as JsonTemplateItem

/**
 * horizontalSquareItemsDefaults is used only to check each item's deeplink.
 */
internal class HorizontalSquareTemplateMapper(
    private val appContext: Context,
    private val horizontalSquareItemsDefaults: DeeplinkValidator
) {

    suspend fun buildTemplate(
        horizontalSquareItem: JsonTemplateItem.JsonHorizontalSquareItem?,
        theme: TemplateTheme
    ): HomePageTemplate.HomePageTemplateHorizontalSquare? {

        // A missing section yields no template rather than an empty one.
        if (horizontalSquareItem == null) {
            return null
        }

        val interRows =
            ArrayList<HomePageTemplate.HomePageTemplateHorizontalSquare.Item>()

        for (jsonItem in horizontalSquareItem.items) {
            // Stays null for rejected or unhandled item kinds; only non-null models reach the
            // list.
            val rowModel: HomePageTemplate.HomePageTemplateHorizontalSquare.Item?

            when (jsonItem) {
                is JsonTemplateItem.JsonHorizontalSquareItem.Item.AnimatedItem -> {
                    val hpfBannerUri = jsonItem.previewUrl

                    // An animated item needs both an accepted deeplink and a preview URL; for
                    // example, a valid url with a null previewUrl is skipped. A missing
                    // placeholder falls back to the fixed placeholder URI.
                    rowModel = if (horizontalSquareItemsDefaults.isValidDeeplink(jsonItem.url) && hpfBannerUri != null) {
                        HomePageTemplate.HomePageTemplateHorizontalSquare.Item.AnimatedImage(
                            id = jsonItem.url,
                            backgroundColorResId = getBackgroundColor(theme),
                            stickerUrl = hpfBannerUri,
                            placeHolderUrl = jsonItem.placeholderUrl
                                ?: "res://hpt_media_placeholder"
                        )
                    } else {
                        null
                    }
                }

                is JsonTemplateItem.JsonHorizontalSquareItem.Item.StaticItem -> {
                    val hpfBannerUri = jsonItem.previewUrl

                    // Follows the same rule as animated items but produces a static image.
                    rowModel = if (horizontalSquareItemsDefaults.isValidDeeplink(jsonItem.url) && hpfBannerUri != null) {
                        HomePageTemplate.HomePageTemplateHorizontalSquare.Item.StaticImage(
                            id = jsonItem.url,
                            backgroundColorResId = getBackgroundColor(theme),
                            stickerUrl = hpfBannerUri,
                            placeHolderUrl = jsonItem.placeholderUrl
                                ?: "res://hpt_media_placeholder"
                        )
                    } else {
                        null
                    }
                }

                is JsonTemplateItem.JsonHorizontalSquareItem.Item.BeforeAfterItem -> {
                    // Missing URLs become empty strings, so the emptiness checks below reject them
                    // together with URLs that are explicitly empty.
                    val beforeUrl = jsonItem.beforeUrl ?: ""
                    val afterUrl = jsonItem.afterUrl ?: ""
                    val placeHolderUrl =
                        jsonItem.placeholderUrl ?: "res://hpt_media_placeholder"

                    // Matches the JSON animation type by typeName; an unknown or missing value
                    // falls back to FADE_IN_FADE_OUT rather than dropping the item.
                    val jsonAnimationType = BeforeAfterAnimationType.values().find {
                        it.typeName == jsonItem.animationType
                    } ?: BeforeAfterAnimationType.FADE_IN_FADE_OUT

                    // placeHolderUrl can only be empty here if the JSON supplies an empty string,
                    // since null already fell back to the default URI.
                    rowModel = if (horizontalSquareItemsDefaults.isValidDeeplink(jsonItem.url) && beforeUrl.isNotEmpty() && afterUrl.isNotEmpty() && placeHolderUrl.isNotEmpty()) {
                        HomePageTemplate.HomePageTemplateHorizontalSquare.Item.BeforeAfterImage(
                            id = jsonItem.url,
                            backgroundColorResId = getBackgroundColor(theme),
                            placeHolderUrl = placeHolderUrl,
                            beforeUrl = beforeUrl,
                            afterUrl = afterUrl,
                            animationType = jsonAnimationType
                        )
                    } else {
                        null
                    }
                }

                else -> rowModel = null
            }

            rowModel?.let {
                interRows.add(it)
            }
        }

        // Without a title object or title text, the displayed text falls back to "none".
        val horizontalSquareTitle = horizontalSquareItem.title?.title ?: "none"
        val horizontalSquareSubTitle = horizontalSquareItem.title?.subtitle ?: ""
        val homePageTemplateHorizontalSquareTitle = HomePageTemplate.HomePageTemplateTitle(
            deeplink = "none",
            text = horizontalSquareTitle,
            textColor = getTitleTextColor(theme),
            textSize = HomepageDimenIds.hpt_horizontal_square_title_text_size
        )

        // The item check comes after the title is built, so a section whose items were all
        // rejected returns null even if it has a title.
        if (interRows.isEmpty()) {
            return null
        }

        // getDimensionPixelSize converts the dimension to whole pixels for the style.
        val horizontalSquareHeightPixels =
            appContext.resources.getDimensionPixelSize(HomepageDimenIds.hpt_horizontal_square_height)

        return HomePageTemplate.HomePageTemplateHorizontalSquare(
            title = homePageTemplateHorizontalSquareTitle,
            items = interRows,
            style = HomePageTemplate.HomePageTemplateHorizontalSquare.Style(
                heightPixels = horizontalSquareHeightPixels
            )
        )
    }

    @ColorRes
    private fun getBackgroundColor(theme: TemplateTheme): Int {
        // This when is exhaustive over DARK and LIGHT, so a new theme value would not compile
        // until both color helpers get a branch.
        return when (theme) {
            TemplateTheme.DARK -> {
                HomepageColorIds.hpt_horizontal_square_item_background_color
            }
            TemplateTheme.LIGHT -> {
                HomepageColorIds.hpt_horizontal_square_item_background_color_light
            }
        }
    }

    @ColorRes
    private fun getTitleTextColor(theme: TemplateTheme): Int {
        return when (theme) {
            TemplateTheme.DARK -> {
                HomepageColorIds.hpt_horizontal_square_title_text_color
            }
            TemplateTheme.LIGHT -> {
                HomepageColorIds.hpt_horizontal_square_title_text_color_light
            }
        }
    }
}
