/*
 * Converts one optional JSON horizontals section into a HomePageTemplateHorizontal with a title, a
 * list of items and a pixel height. Each content entry becomes an animated, static or before/after
 * item, or is dropped when horizontalItemsDefaults does not accept its uri. Values the JSON leaves
 * null, such as placeholder, fallback, labels and title text, are filled from the same defaults
 * map. Colour resources come from the theme through the four getters. Because dropped entries
 * vanish through mapNotNull, the item list can be shorter than the section's contents, or empty.
 */
package app.deeplink4

import android.content.Context
import androidx.annotation.ColorRes
import el.JsonTemplateData
import com.elvalia.homepagelib.R
import com.elvalia.homepagelib.template.HomePageTemplate
import com.elvalia.homepagelib.template.internal.json.datasource.common.model.TemplateTheme
import com.elvalia.homepagelib.template.internal.ui.common.animations.BeforeAfterAnimationType

/**
 * appContext is used only to resolve the height dimension, while horizontalItemsDefaults both
 * decides which entries survive and supplies their missing uris and labels.
 */
internal class HorizontalTemplateMapper(
    private val appContext: Context,
    private val horizontalItemsDefaults: DeepLinkMediaMap
) {

    /**
     * Returns null only when the section itself is null; any non-null section yields a template,
     * even one whose items list is empty.
     */
    suspend fun mapToTemplate(
        horizontalsItem: JsonTemplateData.Section.JsonHorizontalsItem?,
        theme: TemplateTheme
    ): HomePageTemplate.HomePageTemplateHorizontal? {
        if (horizontalsItem == null) return null

        // mapNotNull keeps the surviving entries in their original order and silently drops every
        // entry mapped to null.
        val items = horizontalsItem.contents.mapNotNull {

            // Any content subtype other than Animated, Static and BeforeAfter falls to the final
            // else and is dropped.
            when (it) {
                is JsonTemplateData.Section.JsonHorizontalsItem.Content.Animated -> {

                    // A badge is built only when badgeEnabled is true; any other value leaves the
                    // item without one. The same three resources are used for every item type.
                    val badge = when (it.badgeEnabled) {
                        true -> HomePageTemplate.HomePageTemplateHorizontal.Badge(
                            R.string.hpt_horizontals_badge_new,
                            R.color.hpt_horizontals_badge_text_color,
                            R.drawable.hpt_horizontals_badge_background
                        )
                        else -> null
                    }

                    when {
                        // Animated and static entries are kept only when isSupported accepts their
                        // uri. An explicit placeholderUri or fallbackUri wins; if either is null,
                        // it falls back to the same getAfterUri result.
                        horizontalItemsDefaults.isSupported(it.uri) -> HomePageTemplate.HomePageTemplateHorizontal.Item.AnimatedImage(
                            uri = it.uri,
                            titleUri = horizontalItemsDefaults.getTextUri(it.uri),
                            badge = badge,
                            itemBackgroundColorId = getItemBackgroundColor(theme),
                            titleBackgroundColorId = getTitleBackgroundColor(theme),
                            titleTextColorId = getTitleTextColor(theme),
                            placeholderUri = it.placeholderUri ?: horizontalItemsDefaults.getAfterUri(it.uri),
                            fallbackImageUri = it.fallbackUri ?: horizontalItemsDefaults.getAfterUri(it.uri)
                        )
                        else -> null
                    }
                }
                is JsonTemplateData.Section.JsonHorizontalsItem.Content.Static -> {

                    val badge = when (it.badgeEnabled) {
                        true -> HomePageTemplate.HomePageTemplateHorizontal.Badge(
                            R.string.hpt_horizontals_badge_new,
                            R.color.hpt_horizontals_badge_text_color,
                            R.drawable.hpt_horizontals_badge_background
                        )
                        else -> null
                    }

                    when {
                        horizontalItemsDefaults.isSupported(it.uri) -> HomePageTemplate.HomePageTemplateHorizontal.Item.StaticImage(
                            uri = it.uri,
                            titleUri = horizontalItemsDefaults.getTextUri(it.uri),
                            badge = badge,
                            itemBackgroundColorId = getItemBackgroundColor(theme),
                            titleBackgroundColorId = getTitleBackgroundColor(theme),
                            titleTextColorId = getTitleTextColor(theme),
                            placeholderUri = it.placeholderUri ?: horizontalItemsDefaults.getAfterUri(it.uri),
                            fallbackImageUri = it.fallbackUri ?: horizontalItemsDefaults.getAfterUri(it.uri)
                        )
                        else -> null
                    }
                }
                is JsonTemplateData.Section.JsonHorizontalsItem.Content.BeforeAfter -> {

                    val badge = when (it.badgeEnabled) {
                        true -> HomePageTemplate.HomePageTemplateHorizontal.Badge(
                            R.string.hpt_horizontals_badge_new,
                            R.color.hpt_horizontals_badge_text_color,
                            R.drawable.hpt_horizontals_badge_background
                        )
                        else -> null
                    }

                    // The media lookup runs before the isComplete check, so it happens for every
                    // before/after entry, including entries that are dropped afterwards.
                    val media = horizontalItemsDefaults.getMedia(it.uri)

                    // JSON labels override the defaults independently. For example, a null
                    // beforeLabel with a set afterLabel uses media.before for the first label and
                    // the JSON text for the second.
                    val beforeLabel = it.beforeLabel ?: media.before
                    val afterLabel = it.afterLabel ?: media.after

                    // The thumbnail always comes from the defaults map; the JSON has no field that
                    // overrides it.
                    val thumbnailUri = media.preview

                    when {
                        // Before/after entries are gated by isComplete rather than isSupported.
                        // The animation type is matched on exact typeName equality, so a null or
                        // unknown name gives FADE_IN_FADE_OUT.
                        horizontalItemsDefaults.isComplete(it.uri) -> HomePageTemplate.HomePageTemplateHorizontal.Item.BeforeAfterImage(
                            uri = it.uri,
                            titleUri = horizontalItemsDefaults.getTextUri(it.uri),
                            badge = badge,
                            itemBackgroundColorId = getItemBackgroundColor(theme),
                            titleBackgroundColorId = getTitleBackgroundColor(theme),
                            titleTextColorId = getTitleTextColor(theme),
                            thumbnailUri = thumbnailUri,
                            beforeLabel = beforeLabel,
                            afterLabel = afterLabel,
                            animationType = BeforeAfterAnimationType.values().firstOrNull { type ->
                                    type.typeName == it.animationType
                                } ?: BeforeAfterAnimationType.FADE_IN_FADE_OUT
                        )
                        else -> null
                    }
                }
                else -> null
            }
        }

        // The title is taken from the section's title when it is present, with defaults for
        // missing parts. textSize is passed as a dimension resource id, not a resolved size.
        val title = HomePageTemplate.HomePageTemplateTitle(
            deeplink = horizontalsItem.title?.text ?: "none",
            text = horizontalsItem.title?.uri ?: horizontalItemsDefaults.getTitleUri(),
            textColor = getTitleTextColorAlt(theme),
            textSize = R.dimen.hpt_horizontals_title_text_size
        )

        // The height is resolved to pixels here, so the value stored in heightRes is a pixel size
        // rather than a resource id.
        val style = HomePageTemplate.HomePageTemplateHorizontal.Style(
            heightRes = appContext.resources.getDimensionPixelSize(R.dimen.hpt_horizontals_height)
        )

        return HomePageTemplate.HomePageTemplateHorizontal(
            title = title,
            items = items,
            style = style
        )
    }

    /**
     * Each theme getter is an exhaustive when over LIGHT and DARK with no else branch, so adding a
     * TemplateTheme value stops these getters compiling until a colour is chosen for it.
     */
    @ColorRes
    fun getItemBackgroundColor(theme: TemplateTheme): Int = when (theme) {
        TemplateTheme.LIGHT -> R.color.hpt_horizontals_item_background_color_light
        TemplateTheme.DARK -> R.color.hpt_horizontals_item_background_color
    }

    @ColorRes
    fun getTitleBackgroundColor(theme: TemplateTheme): Int = when (theme) {
        TemplateTheme.LIGHT -> R.color.hpt_horizontals_title_background_color_light
        TemplateTheme.DARK -> R.color.hpt_horizontals_title_background_color
    }

    @ColorRes
    fun getTitleTextColor(theme: TemplateTheme): Int = when (theme) {
        TemplateTheme.LIGHT -> R.color.hpt_horizontals_title_text_color_light
        TemplateTheme.DARK -> R.color.hpt_horizontals_title_text_color
    }

    /**
     * Returns the same colour resources as getTitleTextColor. It is used only for the section
     * title, while the other getter is used for item titles.
     */
    @ColorRes
    fun getTitleTextColorAlt(theme: TemplateTheme): Int = when (theme) {
        TemplateTheme.LIGHT -> R.color.hpt_horizontals_title_text_color_light
        TemplateTheme.DARK -> R.color.hpt_horizontals_title_text_color
    }

}
