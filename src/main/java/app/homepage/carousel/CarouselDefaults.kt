/*
 * Holds fixed fallback strings and validity checks for carousel cards. Only the DeepLinks.SPIRAL
 * uri has entries in the lookup maps. The getters return an empty string for any other deeplink,
 * except the placeholder and cross-promo CTA getters, which ignore their argument. The mapper uses
 * these checks to decide which cards to keep and uses the getters to fill in missing texts and
 * media.
 */
package app.homepage.carousel

import app.deeplink.DeepLinkChecker
import media.DeepLinkPreview
import com.elvalia.deeplinklib.DeepLinks

/**
 * Fallback texts and media for carousel cards, keyed by deeplink.
 */
class CarouselDefaults {

    private val mediaPlaceholder = "res://hpt_media_placeholder"

    private val crossPromoCtaText = "res://hpt_carousel_cross_promo_text_cta"

    private val spiralTitles = mapOf(
        DeepLinks.SPIRAL.uri to "res://hpt_carousel_spiral_text_title"
    )

    private val spiralSubtitles = mapOf(
        DeepLinks.SPIRAL.uri to "res://hpt_carousel_spiral_text_subtitle"
    )

    private val spiralCtas = mapOf(
        DeepLinks.SPIRAL.uri to "res://hpt_carousel_spiral_text_cta"
    )

    private val staticSpiralMedia: Map<String, String> = mapOf(
        DeepLinks.SPIRAL.uri to "res://hpt_carousel_static_spiral"
    )

    /**
     * The preview's three values are all the same static spiral string, read from
     * staticSpiralMedia, which must be declared above this map.
     */
    private val deeplinkMediaInfo: Map<String, DeepLinkPreview> = mapOf(
        DeepLinks.SPIRAL.uri to DeepLinkPreview(
            staticSpiralMedia[DeepLinks.SPIRAL.uri].orEmpty(),
            staticSpiralMedia[DeepLinks.SPIRAL.uri].orEmpty(),
            staticSpiralMedia[DeepLinks.SPIRAL.uri].orEmpty()
        )
    )

    /**
     * For an unknown deeplink this returns a preview whose three fields are empty, so callers can
     * reject the card by checking that the fields are non-empty.
     */
    fun getMediaInfo(deeplink: String) = deeplinkMediaInfo[deeplink]
        ?: DeepLinkPreview("", "", "")

    fun getPlaceholder(deeplink: String) = mediaPlaceholder

    fun getSpiralTitle(deeplink: String) = spiralTitles[deeplink]
        .orEmpty()

    fun getSpiralSubtitle(deeplink: String) = spiralSubtitles[deeplink]
        .orEmpty()

    fun getSpiralCta(deeplink: String) = spiralCtas[deeplink]
        .orEmpty()

    fun getStaticSpiral(deeplink: String) = staticSpiralMedia[deeplink]
        .orEmpty()

    fun getCrossPromoCta(deeplink: String) = crossPromoCtaText

    fun getCrossPromoTitle(deeplink: String) = ""

    fun isSupported(deeplink: String) = DeepLinkChecker.matchesPosterLink(deeplink)

    /**
     * This check needs a poster-link match and four non-empty lookups. Since the maps hold only
     * the SPIRAL uri, no other deeplink can pass.
     */
    fun isDeeplinkComplete(deeplink: String) = DeepLinkChecker.matchesPosterLink(deeplink)
            && getSpiralTitle(deeplink).isNotEmpty()
            && getSpiralSubtitle(deeplink).isNotEmpty()
            && getSpiralCta(deeplink).isNotEmpty()
            && getStaticSpiral(deeplink).isNotEmpty()

    /**
     * Only the fixed URL prefix matters here. Poster-link matching is not applied.
     */
    fun isCrossPromo(deeplink: String) =
        deeplink.startsWith("https://elvalia.net/cross_promo")

}
