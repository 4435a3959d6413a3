/*
 * Maps one JSON single-card section onto a HomePageTemplateSingleCardWithTransitiveImages. It
 * copies the section's deeplink, title and subtitle ids and its foreground, background and
 * placeholder media ids, and adds fixed dimension resources for the two text sizes.
 */
package singlecard

import com.elvalia.homepagelib.R
import com.elvalia.homepagelib.template.HomePageTemplate
import com.elvalia.homepagelib.template.HomePageTemplate.HomePageTemplateSingleCardWithTransitiveImages
import com.elvalia.homepagelib.template.internal.json.datasource.common.model.TemplateTheme
import el.JsonTemplateData.Section.JsonSingleCardItem

/**
 * Turns the JSON single card into the template's card, with the theme's text colour.
 */
class SingleCardWithTransitiveImagesItemMapper {

    fun createSingleCard(template: JsonSingleCardItem, theme: TemplateTheme): HomePageTemplate.Group {
        // The badge is enabled only when isNew is exactly true; a null or false flag leaves it
        // off.
        return HomePageTemplateSingleCardWithTransitiveImages(
            deeplink = template.deeplink,
            textColor = when (theme) {
                // The when covers both themes with no else branch: LIGHT takes the _light colour
                // resource and DARK the plain one.
                TemplateTheme.LIGHT -> R.color.hpt_single_card_text_color_light
                TemplateTheme.DARK -> R.color.hpt_single_card_text_color
            },
            textSizeTitle = R.dimen.hpt_single_card_title_text_size,
            textSizeSubtitle = R.dimen.hpt_single_card_subtitle_text_size,
            titleTextId = template.title,
            subtitleTextId = template.subtitle,
            foregroundMediaIds = template.foregroundImages,
            backgroundMediaId = template.backgroundImage,
            placeholderMediaId = template.placeholderImage,
            enableBadge = template.isNew == true
        )
    }
}
