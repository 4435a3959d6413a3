/*
 * Turns a nullable list of JSON carousel cards into a home-page carousel group and drops each card
 * whose deeplink or media can't be resolved. For each card it picks the matching item type and
 * fills in missing URIs and all texts from CarouselDefaults. It also attaches fixed color,
 * dimension and drawable resources, except for cross-promo cards, whose text colors come from the
 * template theme through three private helpers. The kept items stay in input order. They are
 * wrapped with a style whose height and indicator size are read in pixels from the app context.
 */
package app.homepage.carousel

import android.content.Context
import el.JsonTemplateData.Section.JsonCarouselItem.JsonCarouselCard
import com.elvalia.homepagelib.R
import com.elvalia.homepagelib.template.HomePageTemplate
import com.elvalia.homepagelib.template.HomePageTemplate.HomePageTemplateCarousel
import com.elvalia.homepagelib.template.internal.json.datasource.common.model.TemplateTheme
import com.elvalia.homepagelib.template.internal.ui.common.animations.BeforeAfterAnimationType

/**
 * appContext is used only to read dimension resources. carouselDefaults supplies every fallback
 * value and every validity check.
 */
internal class HomePageCarouselMapper(private val appContext: Context,
                             private val carouselDefaults: CarouselDefaults) {

    /**
     * Returns null only when the list itself is null. An empty list, or one where every card is
     * rejected, still yields a carousel with no items.
     */
    suspend fun buildCarousel(
        list: List<JsonCarouselCard>?,
        theme: TemplateTheme
    ): HomePageTemplate.Group? {
        if (list == null) return null

        val items = mutableListOf<HomePageTemplateCarousel.Item>()

        for (carouselCard in list) {
            // Each branch yields an item or null. Because the `when` is used as a value without an
            // else, a new card subtype must get a branch here before the code compiles.
            val item = when (carouselCard) {
                is JsonCarouselCard.StaticMedia -> {
                    // The card is kept only when the defaults report its deeplink as complete, so
                    // the texts passed below are never empty. A card carrying its own media URIs
                    // is still dropped if its deeplink is incomplete.
                    if (carouselDefaults.isDeeplinkComplete(carouselCard.deeplink)) {
                        // Card URIs win and only null triggers the fallback. Both fallbacks use
                        // the same static spiral value, which isDeeplinkComplete has already shown
                        // to be non-empty. An empty string supplied by the card is kept as it is.
                        val spiralTitle = carouselCard.mediaUri ?: carouselDefaults.getStaticSpiral(carouselCard.deeplink)
                        val spiralSubtitle = carouselCard.placeholderUri ?: carouselDefaults.getStaticSpiral(carouselCard.deeplink)
                        HomePageTemplateCarousel.Item.StaticMedia(
                            carouselCard.deeplink,
                            spiralTitle,
                            spiralSubtitle,
                            carouselDefaults.getSpiralTitle(carouselCard.deeplink),
                            carouselDefaults.getSpiralSubtitle(carouselCard.deeplink),
                            carouselDefaults.getSpiralCta(carouselCard.deeplink),
                            R.color.hpt_carousel_static_image_title_color,
                            R.dimen.hpt_carousel_static_image_title_text_size,
                            R.color.hpt_carousel_static_image_subtitle_color,
                            R.dimen.hpt_carousel_static_image_subtitle_text_size,
                            R.color.hpt_carousel_static_image_cta_text_color,
                            R.dimen.hpt_carousel_static_image_cta_text_size,
                            R.drawable.hpt_carousel_static_image_cta_background
                        )
                    } else null
                }
                is JsonCarouselCard.AnimatedMedia -> {
                    // Same rule and fallbacks as the static branch. Only the item type and the
                    // animated-image resource set differ.
                    if (carouselDefaults.isDeeplinkComplete(carouselCard.deeplink)) {
                        val spiralTitle = carouselCard.mediaUri ?: carouselDefaults.getStaticSpiral(carouselCard.deeplink)
                        val spiralSubtitle = carouselCard.placeholderUri ?: carouselDefaults.getStaticSpiral(carouselCard.deeplink)
                        HomePageTemplateCarousel.Item.AnimatedMedia(
                            carouselCard.deeplink,
                            spiralTitle,
                            spiralSubtitle,
                            carouselDefaults.getSpiralTitle(carouselCard.deeplink),
                            carouselDefaults.getSpiralSubtitle(carouselCard.deeplink),
                            carouselDefaults.getSpiralCta(carouselCard.deeplink),
                            R.color.hpt_carousel_animated_image_title_color,
                            R.dimen.hpt_carousel_animated_image_title_text_size,
                            R.color.hpt_carousel_animated_image_subtitle_color,
                            R.dimen.hpt_carousel_animated_image_subtitle_text_size,
                            R.color.hpt_carousel_animated_image_cta_text_color,
                            R.dimen.hpt_carousel_animated_image_cta_text_size,
                            R.drawable.hpt_carousel_animated_image_cta_background
                        )
                    } else null
                }
                is JsonCarouselCard.BeforeAfterMedia -> {
                    // Unlike the branches above, this branch checks validity after applying the
                    // fallbacks. Each URI comes from the card or from the defaults' preview, and
                    // an unknown deeplink gives an all-empty preview. For example, a card with
                    // beforeUri and afterUri but no placeholderUri, on a deeplink the defaults
                    // don't know, gets an empty spiralTitle and is dropped.
                    val mediaInfo = carouselDefaults.getMediaInfo(carouselCard.deeplink)
                    val beforeImage = carouselCard.beforeUri ?: mediaInfo.before
                    val spiralTitle = carouselCard.placeholderUri ?: mediaInfo.preview
                    val spiralSubtitle = carouselCard.afterUri ?: mediaInfo.after

                    // Needs a supported deeplink and three non-empty URIs, so an empty string from
                    // the card also rejects it. The texts are not checked here and may be empty.
                    if (carouselDefaults.isSupported(carouselCard.deeplink) &&
                        beforeImage.isNotEmpty() &&
                        spiralTitle.isNotEmpty() &&
                        spiralSubtitle.isNotEmpty()) {
                        HomePageTemplateCarousel.Item.BeforeAfterMedia(
                            carouselCard.deeplink,
                            beforeImage,
                            spiralSubtitle,
                            spiralTitle,
                            BeforeAfterAnimationType.values().firstOrNull { it.typeName == carouselCard.animationType }
                                ?: BeforeAfterAnimationType.FADE_IN_FADE_OUT,
                            carouselDefaults.getSpiralTitle(carouselCard.deeplink),
                            carouselDefaults.getSpiralSubtitle(carouselCard.deeplink),
                            carouselDefaults.getSpiralCta(carouselCard.deeplink),
                            R.color.hpt_carousel_animated_image_title_color,
                            R.dimen.hpt_carousel_animated_image_title_text_size,
                            R.color.hpt_carousel_animated_image_subtitle_color,
                            R.dimen.hpt_carousel_animated_image_subtitle_text_size,
                            R.color.hpt_carousel_animated_image_cta_text_color,
                            R.dimen.hpt_carousel_animated_image_cta_text_size,
                            R.drawable.hpt_carousel_animated_image_cta_background
                        )
                    } else null
                }

                is JsonCarouselCard.CrossPromo -> {
                    // Only the URL prefix is checked. The texts and the first URI are not tested
                    // for emptiness, so the item can be built with empty values.
                    if (carouselDefaults.isCrossPromo(carouselCard.deeplink)) {
                        // The fallbacks come from getCrossPromoTitle and getPlaceholder, neither
                        // of which depends on the deeplink.
                        val crossPromoTitle = carouselCard.mediaUri ?: carouselDefaults.getCrossPromoTitle(carouselCard.deeplink)
                        val crossPromoSubtitle = carouselCard.placeholderUri ?: carouselDefaults.getPlaceholder(carouselCard.deeplink)
                        // Text colors follow the theme, while the sizes and the CTA background
                        // reuse the animated-image resources.
                        HomePageTemplateCarousel.Item.CrossPromo(
                            carouselCard.deeplink,
                            crossPromoTitle,
                            crossPromoSubtitle,
                            carouselDefaults.getSpiralTitle(carouselCard.deeplink),
                            carouselDefaults.getSpiralSubtitle(carouselCard.deeplink),
                            carouselDefaults.getCrossPromoCta(carouselCard.deeplink),
                            themedTitleColor(theme),
                            R.dimen.hpt_carousel_animated_image_title_text_size,
                            themedSubtitleColor(theme),
                            R.dimen.hpt_carousel_animated_image_subtitle_text_size,
                            themedCtaTextColor(theme),
                            R.dimen.hpt_carousel_animated_image_cta_text_size,
                            R.drawable.hpt_carousel_animated_image_cta_background
                        )
                    } else null
                }

                // The ad card needs no texts or media: it shows only if a native ad loads.
                is JsonCarouselCard.AdNative -> HomePageTemplateCarousel.Item.AdNative
            }

            // Rejected cards are skipped without leaving gaps. For example, input [valid static,
            // non-cross-promo CrossPromo, ad] becomes [StaticMedia, AdNative].
            if (item != null) {
                items.add(item)
            }
        }

        return HomePageTemplateCarousel(
            items,
            HomePageTemplateCarousel.Style(
                appContext.resources.getDimensionPixelSize(R.dimen.hpt_carousel_height),
                appContext.resources.getDimensionPixelSize(R.dimen.hpt_carousel_indicator_size)
            )
        )
    }

    /**
     * LIGHT maps to the light color variant and DARK to the base animated-image color. Each
     * helper's `when` is exhaustive, so a new theme value needs a branch in all three.
     */
    private fun themedTitleColor(theme: TemplateTheme) = when (theme) {
        TemplateTheme.LIGHT -> R.color.hpt_carousel_animated_image_title_color_light
        TemplateTheme.DARK -> R.color.hpt_carousel_animated_image_title_color
    }

    private fun themedSubtitleColor(theme: TemplateTheme) = when (theme) {
        TemplateTheme.LIGHT -> R.color.hpt_carousel_animated_image_subtitle_color_light
        TemplateTheme.DARK -> R.color.hpt_carousel_animated_image_subtitle_color
    }

    private fun themedCtaTextColor(theme: TemplateTheme) = when (theme) {
        TemplateTheme.LIGHT -> R.color.hpt_carousel_animated_image_cta_text_color_light
        TemplateTheme.DARK -> R.color.hpt_carousel_animated_image_cta_text_color
    }
}
