/*
 * Turns one features section of the parsed JSON template into a HomePageTemplateFeature group for
 * the home page. Each JSON element is matched by type to an animated-image, static-image or
 * before/after item. The item's deeplink is looked up in the injected FeaturesDefaults, and the
 * element is dropped when that lookup fails. A header title is then built with a color picked from
 * the template theme. JSON image overrides win over the defaults' images, while item text always
 * comes from the defaults.
 */
package homepage.features

import com.elvalia.homepagelib.HomepageColorIds
import com.elvalia.homepagelib.HomepageDimenIds
import com.elvalia.homepagelib.HomepageDrawableIds
import com.elvalia.homepagelib.HomepageStringIds
import com.elvalia.homepagelib.template.HomePageTemplate
import com.elvalia.homepagelib.template.HomePageTemplate.HomePageTemplateFeature
import com.elvalia.homepagelib.template.HomePageTemplate.HomePageTemplateTitle
import com.elvalia.homepagelib.template.internal.json.datasource.common.model.TemplateTheme
import com.elvalia.homepagelib.template.internal.ui.common.animations.BeforeAfterAnimationType
import el.JsonTemplateData.Section.JsonFeaturesItem

/**
 * Holds no state besides the defaults table, so one instance can map any number of sections.
 */
class FeatureMapper(
    val defaults: FeaturesDefaults,
) {
    /**
     * Elements keep their JSON order in the result. An element of any other type, or one whose
     * deeplink fails its check, is left out, so the group may hold fewer items than the JSON, or
     * none at all.
     */
    suspend fun buildGroup(
        features: JsonFeaturesItem,
        theme: TemplateTheme,
    ): HomePageTemplate.Group {
        val mapped = features.elements.mapNotNull { remote ->
            when (remote) {
                is JsonFeaturesItem.Element.AnimatedImage -> {
                    // Comparing with true treats a missing isNew flag as false, so no badge is
                    // attached.
                    val badge = if (remote.isNew == true) {
                        HomePageTemplateFeature.Badge(
                            textId = HomepageStringIds.hpt_features_badge_new,
                            textColorId = HomepageColorIds.hpt_features_badge_text_color,
                            backgroundDrawableId = HomepageDrawableIds.hpt_features_badge_background,
                        )
                    } else null
                    // The override fields are only read once the deeplink passes isValid, so an
                    // element with an override image but an unknown deeplink is still dropped.
                    val textData = if (defaults.isValid(remote.deeplink)) {
                        HomePageTemplateFeature.Item.AnimatedImage(
                            deeplink = remote.deeplink,
                            text = defaults.getText(remote.deeplink),
                            badge = badge,
                            afterImageUrl = remote.afterImageOverride ?: defaults.getAfterImage(remote.deeplink),
                            beforeImageUrl = remote.beforeImageOverride ?: defaults.getAfterImage(remote.deeplink),
                        )
                    } else null
                    // This label returns only from the mapNotNull lambda, handing the item or null
                    // to the list rather than leaving buildGroup.
                    return@mapNotNull textData
                }

                is JsonFeaturesItem.Element.StaticImage -> {
                    val badge = if (remote.isNew == true) {
                        HomePageTemplateFeature.Badge(
                            textId = HomepageStringIds.hpt_features_badge_new,
                            textColorId = HomepageColorIds.hpt_features_badge_text_color,
                            backgroundDrawableId = HomepageDrawableIds.hpt_features_badge_background,
                        )
                    } else null
                    // Built the same way as the animated case, differing only in the item type
                    // created.
                    val textData = if (defaults.isValid(remote.deeplink)) {
                        HomePageTemplateFeature.Item.StaticImage(
                            deeplink = remote.deeplink,
                            text = defaults.getText(remote.deeplink),
                            badge = badge,
                            afterImageUrl = remote.afterImageOverride ?: defaults.getAfterImage(remote.deeplink),
                            beforeImageUrl = remote.beforeImageOverride ?: defaults.getAfterImage(remote.deeplink),
                        )
                    } else null
                    return@mapNotNull textData
                }

                is JsonFeaturesItem.Element.BeforeAfter -> {
                    val badge = if (remote.isNew == true) {
                        HomePageTemplateFeature.Badge(
                            textId = HomepageStringIds.hpt_features_badge_new,
                            textColorId = HomepageColorIds.hpt_features_badge_text_color,
                            backgroundDrawableId = HomepageDrawableIds.hpt_features_badge_background,
                        )
                    } else null
                    // Before/after items are gated by hasMedia instead of isValid, so they need a
                    // full mediaSets entry but no texts or afterImages entry; the text below can
                    // therefore come back empty.
                    val media = defaults.findMedia(remote.deeplink)
                    val textData = if (defaults.hasMedia(remote.deeplink)) {
                        HomePageTemplateFeature.Item.BeforeAfterImage(
                            deeplink = remote.deeplink,
                            text = defaults.getText(remote.deeplink),
                            badge = badge,
                            afterImageUrl = remote.afterImageOverride ?: media.after,
                            beforeImageUrl = remote.beforeImageOverride ?: media.before,
                            previewImageUrl = media.preview,
                            // Unknown animation names fall back to a fade
                            animationType = BeforeAfterAnimationType.entries.firstOrNull { it.typeName == remote.animationType } ?: BeforeAfterAnimationType.FADE_IN_FADE_OUT,
                        )
                    } else null
                    return@mapNotNull textData
                }

                else -> null
            }
        }
        // With no header, the title falls back to the literal deeplink "none" and to the defaults'
        // title string.
        val title = HomePageTemplateTitle(
            deeplink = features.header?.id ?: "none",
            text = features.header?.title ?: defaults.title,
            textColor = titleColorFor(theme),
            textSize = HomepageDimenIds.hpt_features_title_text_size,
        )
        return HomePageTemplateFeature(title, mapped)
    }

    /**
     * The when has no else branch, so adding a TemplateTheme value stops this from compiling until
     * a color is chosen for it.
     */
    fun titleColorFor(theme: TemplateTheme): Int = when (theme) {
        TemplateTheme.LIGHT -> HomepageColorIds.hpt_features_title_text_color_light
        TemplateTheme.DARK -> HomepageColorIds.hpt_features_title_text_color
    }
}
